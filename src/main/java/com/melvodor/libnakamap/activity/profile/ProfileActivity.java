/*
 * Shows a user's profile in a fragment and handles the server calls behind it. onCreate reads the
 * viewer, the target uid and an optional group uid from the extras, and works out from the cached
 * group whether the viewer may kick the target or add them to the group. It passes these as
 * fragment arguments and requests the profile with a callback that fills the fragment. Picture
 * changes come back through onActivityResult, which reads what the change buttons stored in the
 * PROFILE prefs. The fragment holds the views and the edit mode; its static helpers and the
 * callback classes turn clicks and server answers into dialogs, view updates and toasts.
 */
package com.melvodor.libnakamap.activity.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ProfileCover;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.Actions;
import com.melvodor.nakamap.sdk.ProfileAddFriendClickListener;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ChangeCoverClickListener;
import com.melvodor.nakamap.sdk.ChangeProfileIconClickListener;
import com.melvodor.nakamap.sdk.ChatGroupPrefs;
import com.melvodor.nakamap.sdk.CloseDialogListener;
import com.melvodor.nakamap.sdk.ConfirmDialogDismissListener;
import com.melvodor.nakamap.sdk.DialogDismissListener;
import com.melvodor.nakamap.sdk.EditProfileButtonListener;
import com.melvodor.nakamap.sdk.FileUtil;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.PhotoPickReceiver;
import com.melvodor.nakamap.sdk.ProfileCallback;
import com.melvodor.nakamap.sdk.ProfileCloseListener;
import com.melvodor.nakamap.sdk.ProfileEditListener;
import com.melvodor.nakamap.sdk.ProfileEditTextWatcher;
import com.melvodor.nakamap.sdk.ProfileResultToast;
import com.melvodor.nakamap.sdk.ReportSubmitClickListener;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.RoomInfo;
import com.melvodor.nakamap.sdk.SaveUserProfileClickListener;
import com.melvodor.nakamap.sdk.StartOneOnOneChatClickListener;
import com.melvodor.nakamap.sdk.KickMemberConfirmListener;
import com.melvodor.nakamap.sdk.TrashClickListener;
import com.melvodor.nakamap.sdk.UserCache;
import com.melvodor.nakamap.sdk.BlockUsersConfirmListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Route "/profile": a user's profile (name, description, icon and cover from the server) in a
 * {@link ProfileFragment}. The own profile can be edited (the action bar's edit button) and its
 * icon and cover changed through the picture menu; another user's profile offers the add button
 * (add to contacts, or to the group it was opened from), a one-to-one chat and the "more" list
 * (remove from the group, block, report, remove from contacts).
 *
 * <p>Extras: "ARGS_CURRENT_USER" (the viewing user, with its token), "ARGS_USER_UID" (the user
 * shown) and, when opened from a chat group, "ARGS_GROUP_UID".
 */
public class ProfileActivity extends FragmentActivity {

    /** The room a one-to-one chat started here is for; the SDK itself sets none. */
    public static RoomInfo roomInfo;

    /**
     * Created on every onCreate but added to the action bar only for the own profile;
     * toggleEditMode restyles it through getActionBarButtonEdit.
     */
    private ActionBar.Button editButton;
    /**
     * Registered in onResume and unregistered in onPause through the SDK broadcast manager, so
     * picture selections are heard while this screen is in front.
     */
    private final BroadcastReceiver photoPickReceiver = new PhotoPickReceiver(this);

    /**
     * Opens the profile of target as seen by currentUser: extras "ARGS_CURRENT_USER" (the
     * UserValue) and "ARGS_USER_UID" (the target's uid).
     */
    public static void startProfile(UserValue currentUser, UserValue target) {
        // The "path" entry picks the route for Navigator.open. The viewer goes in whole, since
        // onCreate needs its uid and token, but the target goes in only by uid.
        final Bundle bundle = new Bundle();
        bundle.putString("path", "/profile");
        bundle.putParcelable("ARGS_CURRENT_USER", currentUser);
        bundle.putString("ARGS_USER_UID", target.getUid());
        Navigator.open(bundle);
    }

    /**
     * Opens the profile of target as seen by currentUser from the group groupUid: the extras of
     * {@link #startProfile} plus "ARGS_GROUP_UID".
     */
    public static void startProfileFromChatGroup(UserValue currentUser, UserValue target, String groupUid) {
        // Same as startProfile apart from the group uid, which makes onCreate look up the cached
        // group for the kick and add-to-group rights.
        final Bundle bundle = new Bundle();
        bundle.putString("path", "/profile");
        bundle.putParcelable("ARGS_CURRENT_USER", currentUser);
        bundle.putString("ARGS_USER_UID", target.getUid());
        bundle.putString("ARGS_GROUP_UID", groupUid);
        Navigator.open(bundle);
    }

    /**
     * From a group, the group as the chat screens cached it decides: its owner (permission
     * remove) may kick the user, and a member who may add members can add a user who is not in
     * the group's member list; otherwise the add button adds to contacts.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_profile_activity"));
        // The extras are dereferenced at once, so every launch must carry ARGS_CURRENT_USER and
        // ARGS_USER_UID; only ARGS_GROUP_UID may be missing.
        final Bundle extras = getIntent().getExtras();
        final UserValue currentUser = extras.getParcelable("ARGS_CURRENT_USER");
        final String userUid = extras.getString("ARGS_USER_UID");
        final String groupUid = extras.getString("ARGS_GROUP_UID");
        // Own profile when the shown uid equals the viewer's uid. This one flag turns on the edit
        // button and the own-profile callback, and turns off kicking and adding.
        final boolean own = userUid.equals(currentUser.getUid());

        final ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new ProfileCloseListener(this));
        // Another user's profile keeps a detached button, so the fragment never sees null.
        editButton = new ActionBar.Button(this);
        // The icon is set in both branches, so a later toggleEditMode finds the button already
        // styled.
        editButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_edit_selector_01"));
        if (own) {
            editButton.setOnClickListener(new ProfileEditListener(this));
            actionBar.addButton(editButton);
        }

        // Without a group uid no lookup happens. A lookup keyed by group and viewer can also
        // return null, and a null group turns off both group rights below.
        final GroupValue group = groupUid == null ? null : ChatGroupPrefs.getGroup(groupUid, currentUser.getUid());
        final boolean canKick = !own && group != null && group.getPermission().remove;
        // Example: opened from group g, where the viewer may add members and the target is neither
        // the owner nor in the member list, addToGroup is true. The listener then gets false and
        // g. In every other case it gets true and null.
        final boolean addToGroup = !own && group != null && group.getPermission().addMembers && !isMember(group, userUid);
        findViewById(ResourceHelper.getId("id", "lobi_profile_profile_activity_add_friend"))
                .setOnClickListener(new ProfileAddFriendClickListener(this, !addToGroup, userUid, addToGroup ? groupUid : null));

        // On recreation the fragment manager restores the earlier fragment with its arguments, so
        // a new one is added only on first creation.
        if (savedInstanceState == null) {
            final Bundle args = new Bundle();
            args.putParcelable("ARGS_CURRENT_USER", currentUser);
            args.putString("ARGS_USER_UID", userUid);
            args.putString("ARGS_GROUP_UID", groupUid);
            // The kick right is worked out here from the cached group and reaches the fragment
            // only through this argument.
            args.putBoolean("ARGS_CAN_KICK", canKick);
            final ProfileFragment fragment = new ProfileFragment();
            fragment.setArguments(args);
            // Added to the lobi_fragment container, the same id that fragmentOf looks up later.
            getSupportFragmentManager().beginTransaction().add(ResourceHelper.getId("id", "lobi_fragment"), fragment).commit();
        }

        // The profile is fetched on every onCreate, restored or not, with the viewer's token and
        // the shown uid.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", currentUser.getToken());
        params.put("uid", userUid);
        if (own) {
            // The own profile goes through UserUpdateCallback, which refreshes UserCache and fills
            // the fragment.
            ApiClient.getProfile(params, new UserUpdateCallback(this));
        } else {
            // A group uid makes the add button show whatever the contacts say.
            ApiClient.getProfile(params, new ProfileCallback(this, this, addToGroup ? groupUid : null));
        }
    }

    /**
     * The owner counts as a member, as does anyone in getMembers, and uids are compared. A null
     * owner is skipped. Example: if uid equals the owner's uid, the result is true without
     * scanning the members.
     */
    private static boolean isMember(final GroupValue group, final String uid) {
        if (group.getOwner() != null && uid.equals(group.getOwner().getUid())) {
            return true;
        }
        for (final UserValue member : group.getMembers()) {
            if (uid.equals(member.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the application context's broadcast manager and listens only for the
        // Actions.SELECT_PICTURE action.
        NakamapBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(photoPickReceiver, new IntentFilter(Actions.SELECT_PICTURE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so the receiver is registered once while the
        // screen is resumed.
        NakamapBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(photoPickReceiver);
    }

    /** The action bar's edit button (a detached one on another user's profile). */
    public ActionBar.Button getActionBarButtonEdit() {
        // Not null after onCreate, so the fragment can restyle it without checking whether it is
        // attached.
        return editButton;
    }

    /**
     * The camera (20001, its file stored under PROFILE / TAKE_PICTURE_OUTPUT_PATH) or the picker
     * (20002) returned a picture: it is shrunk and uploaded as the cover (PROFILE / PICTURE_TYPE
     * 0) or the icon (1), with the token stored by the change button.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored, so the camera and the picker must be
        // started with exactly 20001 or 20002.
        if ((requestCode != 20001 && requestCode != 20002) || resultCode != Activity.RESULT_OK) {
            return;
        }
        // For the camera, the output path stored beforehand is parsed into a uri. For the picker,
        // uri stays null and the picture must come from data.
        final Uri uri = requestCode == 20001
                ? Uri.parse((String) ChatGroupPrefs.getValue("PROFILE", "TAKE_PICTURE_OUTPUT_PATH", null))
                : null;
        // Resized with 640 and -1 as the size arguments. A null file in the result means no
        // picture could be made, and the user gets the generic sorry message.
        final FileUtil.ResizeResult picture = FileUtil.createResizedImage(this, data, uri, 640, -1);
        if (picture.file == null) {
            Toast.makeText(this, getString(ResourceHelper.getId("string", "lobi_sorry")), Toast.LENGTH_SHORT).show();
            return;
        }
        // PICTURE_TYPE defaults to -1 when unset, which is not 0, so a missing value uploads the
        // picture as the icon.
        final boolean cover = ((Integer) ChatGroupPrefs.getValue("PROFILE", "PICTURE_TYPE", -1)) == 0;
        // The dialog is not dismissed here. It is handed to the callback through setProgress,
        // because the upload finishes later.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(ResourceHelper.getId("string", "lobi_loading_loading")));
        loadingDialog.show();
        final UserUpdateCallback callback = new UserUpdateCallback(this);
        callback.setProgress(loadingDialog);
        final Map<String, String> params = new HashMap<String, String>();
        // Token and uid come from the PROFILE prefs, not from the extras, so the change button
        // must have stored them before the picture was taken or picked.
        params.put("token", (String) ChatGroupPrefs.getValue("PROFILE", "TOKEN", null));
        params.put("uid", (String) ChatGroupPrefs.getValue("PROFILE", "USER_UID", null));
        // The file's absolute path goes in under "cover" or "icon" and picks putUserCover or
        // putUserIcon. Both answers go through UserUpdateCallback, so the new picture shows
        // through setUser.
        if (cover) {
            params.put("cover", picture.file.getAbsolutePath());
            ApiClient.putUserCover(params, callback);
        } else {
            params.put("icon", picture.file.getAbsolutePath());
            ApiClient.putUserIcon(params, callback);
        }
    }

    /**
     * Looks the fragment up by its container id instead of keeping a field. It returns null when
     * nothing is attached there, which UserUpdateCallback checks.
     */
    static ProfileFragment fragmentOf(final FragmentActivity activity) {
        return (ProfileFragment) activity.getSupportFragmentManager()
                .findFragmentById(ResourceHelper.getId("id", "lobi_fragment"));
    }

    /**
     * Resolves the string resource by name through ResourceHelper, so name must be a string
     * resource name such as lobi_profile_failed.
     */
    static void toast(final Context context, final String name) {
        Toast.makeText(context, context.getString(ResourceHelper.getId("string", name)), Toast.LENGTH_SHORT).show();
    }

    /**
     * The profile itself: the cover and icon, the name and description with their inputs for
     * editing, and another user's chat and "more" buttons.
     */
    public static class ProfileFragment extends Fragment {
        /**
         * Bound in onCreateView and used by setUser and toggleEditMode, so those must run only
         * after the view exists.
         */
        private ProfileCover cover;
        private TextView nameView;
        private UIEditText nameInput;
        private EditText descriptionView;
        private UIEditText descriptionInput;
        private View trashButton;
        /**
         * False when created. Only toggleEditMode flips it, and startEditProfile reads it so that
         * entering edit mode twice does not toggle back out.
         */
        private boolean editing;

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(ResourceHelper.getId("layout", "lobi_profile_fragment"), container, false);
            final Bundle args = getArguments();
            cover = (ProfileCover) view.findViewById(ResourceHelper.getId("id", "lobi_profile_cover"));
            cover.setContentLayout(ResourceHelper.getId("layout", "lobi_profile_content"));
            // Both change buttons start hidden and are hidden again when editing ends.
            cover.setIconChangeButtonVisible(false);
            cover.setCoverChangeButtonVisible(false);
            // Both change listeners get the fragment arguments, which carry the viewer (with
            // token) and the shown uid.
            cover.getIconChangeButton().setOnClickListener(new ChangeProfileIconClickListener(this, args));
            cover.findViewById(ResourceHelper.getId("id", "lobi_profile_cover_cover_change"))
                    .setOnClickListener(new ChangeCoverClickListener(this, args));

            nameView = (TextView) view.findViewById(ResourceHelper.getId("id", "lobi_profile_name"));
            nameInput = (UIEditText) view.findViewById(ResourceHelper.getId("id", "lobi_profile_name_edit"));
            descriptionView = (EditText) view.findViewById(ResourceHelper.getId("id", "lobi_profile_description"));
            descriptionInput = (UIEditText) view.findViewById(ResourceHelper.getId("id", "lobi_profile_description_edit"));
            // One watcher is shared by both inputs and also holds both labels.
            final ProfileEditTextWatcher watcher = new ProfileEditTextWatcher(this, nameInput, nameView, descriptionInput, descriptionView);
            nameInput.setOnTextChangedListener(watcher);
            descriptionInput.setOnTextChangedListener(watcher);

            // The trash ("more") button is found here but wired and shown only in setUser, once
            // the user it acts on is loaded.
            trashButton = view.findViewById(ResourceHelper.getId("id", "lobi_profile_trash"));
            // The chat button is made visible only on another user's profile; on the own profile
            // it keeps its layout visibility.
            if (!isOwn()) {
                final View startChat = view.findViewById(ResourceHelper.getId("id", "lobi_profile_start_chat"));
                startChat.setOnClickListener(new StartOneOnOneChatClickListener(this, args));
                startChat.setVisibility(View.VISIBLE);
            }
            return view;
        }

        private boolean isOwn() {
            // Recomputes the own flag from the arguments instead of storing it, so it gives the
            // same answer after the fragment is restored.
            final UserValue current = getArguments().getParcelable("ARGS_CURRENT_USER");
            return current.getUid().equals(getArguments().getString("ARGS_USER_UID"));
        }

        /** Shows the loaded user; another user's "more" button gets its list for this user. */
        public void setUser(final UserValue user) {
            // The name and description go into the labels, not the inputs, so text being edited is
            // left as it is.
            nameView.setText(user.getName());
            descriptionView.setText(user.getDescription());
            cover.setIconImage(user.getIcon());
            cover.setCoverImage(user.getCover());
            if (!isOwn()) {
                // Each call sets a fresh listener bound to the newly loaded user, replacing the
                // earlier one.
                trashButton.setOnClickListener(new TrashClickListener(this, user));
                trashButton.setVisibility(View.VISIBLE);
            }
        }

        /** Enters edit mode (the own profile's edit button); nothing if already editing. */
        public void startEditProfile() {
            if (!editing) {
                toggleEditMode();
            }
        }

        /**
         * Editing shows the inputs (filled from the shown name and description) and the picture
         * change buttons, and the edit button turns editable; leaving shows the texts again.
         */
        public void toggleEditMode() {
            // Flipped first so every line below reads the new mode; the labels and the inputs
            // always end with opposite visibility.
            editing = !editing;
            final ActionBar.Button button = ((ProfileActivity) getActivity()).getActionBarButtonEdit();
            nameView.setVisibility(editing ? View.GONE : View.VISIBLE);
            descriptionView.setVisibility(editing ? View.GONE : View.VISIBLE);
            nameInput.setVisibility(editing ? View.VISIBLE : View.GONE);
            descriptionInput.setVisibility(editing ? View.VISIBLE : View.GONE);
            if (editing) {
                // The inputs are refilled from the labels on each entry, which drops unsaved text
                // from an earlier edit.
                nameInput.setText(nameView.getText());
                descriptionInput.setText(descriptionView.getText());
                cover.enterEditMode();
                // Entering edit mode always starts the button in the editable, nothing-changed
                // state.
                setButtonEditable(this, button);
            } else {
                // Leaving hides the change buttons and returns the button to its default state and
                // edit icon, with a fresh EditProfileButtonListener.
                cover.setIconChangeButtonVisible(false);
                cover.setCoverChangeButtonVisible(false);
                button.setState(ActionBar.Button.State.STATE_DEFAULT);
                button.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_edit_selector_01"));
                button.setOnClickListener(new EditProfileButtonListener(this));
            }
        }

        /** Editing with nothing changed: the button leaves edit mode. */
        public static void setButtonEditable(final ProfileFragment fragment, final ActionBar.Button button) {
            // Also called by toggleEditMode on entry, so the editable state always uses the normal
            // edit icon.
            button.setState(ActionBar.Button.State.STATE_EDITABLE);
            button.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_edit_selector_01"));
            button.setOnClickListener(new EditProfileButtonListener(fragment));
        }

        /** Editing with changes: the button saves the inputs. */
        public static void setButtonEditableEnable(final ProfileFragment fragment, final UIEditText descriptionInput,
                final UIEditText nameInput, final EditText descriptionView, final TextView nameView, final ActionBar.Button button) {
            // Switches to the upload icon and a save listener that gets both inputs, both labels
            // and the button, which saveProfile needs later.
            button.setState(ActionBar.Button.State.STATE_EDITABLE_ENABLE);
            button.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_upload_enabled_selector"));
            button.setOnClickListener(new SaveUserProfileClickListener(fragment, nameInput, descriptionInput, nameView, descriptionView, button));
        }

        /**
         * Sends the name and description; the labels show what the server saved, and the button
         * is off until the answer comes.
         */
        public static void saveProfile(final ProfileFragment fragment, final String token, final String uid, final String name,
                final String description, final TextView nameLabel, final TextView descriptionLabel, final ActionBar.Button button) {
            // The loading dialog is bound to the fragment's current activity, so this must be
            // called while the fragment is attached.
            final Activity activity = fragment.getActivity();
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessage(activity.getString(ResourceHelper.getId("string", "lobi_loading_loading")));
            loadingDialog.show();
            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", uid);
            params.put("name", name);
            params.put("description", description);
            // The callback holds the labels and the button so it can update them when the answer
            // comes, after this method has returned.
            final SaveProfileCallback callback = new SaveProfileCallback(activity, nameLabel, descriptionLabel, button);
            callback.setProgress(loadingDialog);
            // Disabled before the request goes out; SaveProfileCallback enables it again on a
            // response and on both kinds of error.
            button.setEnabled(false);
            ApiClient.putProfile(params, callback);
        }

        /** Asks for the reason of the report; the submit button sends it. */
        public static void showAccuseDialog(final ProfileFragment fragment, final Activity activity, final String token, final String userUid) {
            // ReportSubmitClickListener reads this input when OK is pressed, together with the
            // token and uid passed here.
            final CustomDialog.EditTextContent reason = new CustomDialog.EditTextContent(activity,
                    activity.getString(ResourceHelper.getId("string", "lobi_please_enter_your_reason_of_accusing")));
            final CustomDialog dialog = new CustomDialog(activity, reason);
            dialog.setTitle(ResourceHelper.getId("string", "lobi_accuse"));
            dialog.setPositiveButton(activity.getString(android.R.string.ok),
                    new ReportSubmitClickListener(fragment, dialog, activity, token, userUid, reason));
            dialog.setNegativeButton(activity.getString(ResourceHelper.getId("string", "lobi_cancel")),
                    new DialogDismissListener(fragment, dialog));
            dialog.show();
        }

        /** Asks before blocking userUid. */
        public static void showBlockDialog(final ProfileFragment fragment, final Activity activity, final UserValue user, final String userUid) {
            // Both the user value and its uid go to BlockUsersConfirmListener; nothing is sent
            // before the user confirms.
            final CustomDialog dialog = CustomDialog.createMessageDialog(activity,
                    activity.getString(ResourceHelper.getId("string", "lobi_profile_block_confirm")));
            dialog.setPositiveButton(activity.getString(ResourceHelper.getId("string", "lobi_block_do_block")),
                    new BlockUsersConfirmListener(fragment, dialog, activity, user, userUid));
            dialog.setNegativeButton(activity.getString(ResourceHelper.getId("string", "lobi_cancel")),
                    new ConfirmDialogDismissListener(fragment, dialog));
            dialog.show();
        }

        /** Asks before removing userUid from the group groupUid. */
        public static void showRemoveMemberDialog(final ProfileFragment fragment, final Activity activity, final String token,
                final String groupUid, final String userUid) {
            // Confirming hands the token, group uid and user uid to KickMemberConfirmListener;
            // nothing is sent before that.
            final CustomDialog dialog = CustomDialog.createMessageDialog(activity,
                    activity.getString(ResourceHelper.getId("string", "lobi_profile_remove_member_confirm")));
            dialog.setPositiveButton(activity.getString(ResourceHelper.getId("string", "lobi_remove_member")),
                    new KickMemberConfirmListener(fragment, dialog, activity, token, groupUid, userUid));
            dialog.setNegativeButton(activity.getString(ResourceHelper.getId("string", "lobi_cancel")),
                    new CloseDialogListener(fragment, dialog));
            dialog.show();
        }

        /** Asks before removing userUid from the contacts, then removes. */
        public static void showRemoveFromDialog(final Activity activity, final String token, final String userUid) {
            final CustomDialog dialog = CustomDialog.createMessageDialog(activity,
                    activity.getString(ResourceHelper.getId("string", "lobi_profile_remove_from_confirm")));
            // Unlike the other dialogs, the removal request is built right here in the click
            // handler.
            dialog.setPositiveButton(activity.getString(ResourceHelper.getId("string", "lobi_remove_from")), new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The confirm dialog is dismissed before the loading dialog shows, so only one
                    // dialog is up during the request.
                    dialog.dismiss();
                    final LoadingDialog loadingDialog = new LoadingDialog(activity);
                    loadingDialog.setMessage(activity.getString(ResourceHelper.getId("string", "lobi_loading_loading")));
                    loadingDialog.show();
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    // The single uid is sent as the whole "users" value.
                    params.put("users", userUid);
                    // Success shows lobi_profile_removed_from_contacts; an HTTP error shows
                    // lobi_profile_failed.
                    final ResultToastCallback callback = new ResultToastCallback(activity, "lobi_profile_removed_from_contacts");
                    callback.setProgress(loadingDialog);
                    ApiClient.removeContacts(params, callback);
                }
            });
            dialog.setNegativeButton(activity.getString(ResourceHelper.getId("string", "lobi_cancel")),
                    new CloseDialogListener(null, dialog));
            dialog.show();
        }
    }

    /** The own profile as the server sent it (loaded, or after a new icon or cover): shown. */
    static final class UserUpdateCallback extends ApiClient.ApiCallback {
        /**
         * Typed as ProfileActivity so onResponse can look up the fragment through fragmentOf.
         */
        final ProfileActivity activity;

        UserUpdateCallback(final ProfileActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(final Object response) {
            // The superclass handles the answer first; the response is then read as a
            // UserResponse.
            super.onResponse(response);
            final UserValue user = ((ApiModels.UserResponse) response).user;
            // The cache gets the user even when no fragment is attached to show it.
            UserCache.update(user);
            final ProfileFragment fragment = fragmentOf(activity);
            // The fragment can be missing, for example before the committed add transaction has
            // run; then the answer only updates the cache.
            if (fragment != null) {
                fragment.setUser(user);
            }
        }

        @Override
        public void onError(final int statusCode, final String body) {
            super.onError(statusCode, body);
            // HTTP errors give a toast; the Throwable form of onError is not overridden here,
            // unlike in SaveProfileCallback.
            toast(activity, "lobi_profile_failed");
        }
    }

    /** The saved name and description go to the labels; the save button is on again. */
    static final class SaveProfileCallback extends ApiClient.ApiCallback {
        /**
         * Held until the answer, so the update reaches the views that existed when saving began.
         */
        final TextView nameLabel;
        final TextView descriptionLabel;
        final ActionBar.Button button;

        SaveProfileCallback(final Context context, final TextView nameLabel, final TextView descriptionLabel, final ActionBar.Button button) {
            super(context);
            this.nameLabel = nameLabel;
            this.descriptionLabel = descriptionLabel;
            this.button = button;
        }

        @Override
        public void onResponse(final Object response) {
            super.onResponse(response);
            final UserValue user = ((ApiModels.UserResponse) response).user;
            UserCache.update(user);
            // The labels show the values the server returned rather than the typed ones.
            nameLabel.setText(user.getName());
            descriptionLabel.setText(user.getDescription());
            button.setEnabled(true);
        }

        @Override
        public void onError(final int statusCode, final String body) {
            super.onError(statusCode, body);
            // Every error, of both kinds, enables the button that saveProfile disabled.
            button.setEnabled(true);
            toast(context, "lobi_profile_failed");
        }

        @Override
        public void onError(final Throwable e) {
            super.onError(e);
            button.setEnabled(true);
            toast(context, "lobi_profile_failed");
        }
    }

    /** Shows the message when the server says success, and a failure note when it refuses. */
    static class ResultToastCallback extends ApiClient.ApiCallback {
        final Activity activity;
        final String message;

        ResultToastCallback(final Activity activity, final String message) {
            super(activity);
            this.activity = activity;
            // message is a string resource name, resolved by toast only when shown.
            this.message = message;
        }

        @Override
        public void onResponse(final Object response) {
            super.onResponse(response);
            // A response whose success flag is false shows no toast.
            if (((ApiModels.SuccessResponse) response).success) {
                toast(activity, message);
            }
        }

        @Override
        public void onError(final int statusCode, final String body) {
            super.onError(statusCode, body);
            // Any HTTP error shows lobi_profile_failed, whatever message was given.
            toast(activity, "lobi_profile_failed");
        }
    }

    /** Blocking answered: says so. userUid blocked the comma-separated targetUsers. */
    public static final class BlockCallback extends ResultToastCallback {
        public String userUid;
        public String targetUsers;

        public BlockCallback(final Activity activity) {
            // Only the message differs from ResultToastCallback.
            super(activity, "lobi_profile_blocked");
        }
    }

    /** Removing the member answered: says so. */
    public static final class KickCallback extends ResultToastCallback {
        public KickCallback(final Activity activity) {
            // Only the message differs from ResultToastCallback.
            super(activity, "lobi_profile_member_removed");
        }
    }

    /** The one-to-one group came: its chat opens. */
    public static final class StartChatCallback extends ApiClient.ApiCallback {
        public RoomInfo roomInfo;
        public String token;
        public String userUid;
        final Activity activity;

        public StartChatCallback(final Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(final Object response) {
            // The chat opens through the same Navigator route mechanism used to open this screen,
            // with the "/chat" path.
            super.onResponse(response);
            final Bundle bundle = new Bundle();
            bundle.putString("path", "/chat");
            // gid is the uid of the group in the server's ChatResponse.
            bundle.putString("gid", ((ApiModels.ChatResponse) response).group.getUid());
            Navigator.open(bundle);
        }

        @Override
        public void onError(final int statusCode, final String body) {
            super.onError(statusCode, body);
            toast(activity, "lobi_profile_failed");
        }
    }

    /**
     * Adding the user answered: on success the add button hides and getMessage is shown (see
     * ProfileResultToast); a refusal says so.
     */
    public abstract static class AddFriendCallback extends ApiClient.ApiCallback {
        public final ProfileActivity activity;

        AddFriendCallback(final ProfileActivity activity) {
            super(activity);
            this.activity = activity;
        }

        /**
         * Reads the result as a SuccessResponse, so it must be given the response object that
         * onResponse received.
         */
        public boolean isSuccess(final Object result) {
            return ((ApiModels.SuccessResponse) result).success;
        }

        /**
         * Each subclass picks the text for its kind of adding: contacts or group.
         */
        public abstract String getMessage();

        @Override
        public void onResponse(final Object response) {
            super.onResponse(response);
            // The answer is handed, along with this callback, to ProfileResultToast, which runs
            // through runOnUiThread.
            runOnUiThread(new ProfileResultToast(this, response));
        }

        @Override
        public void onError(final int statusCode, final String body) {
            super.onError(statusCode, body);
            // Only HTTP errors give this toast; the Throwable form is left to the superclass.
            toast(activity, "lobi_profile_failed");
        }
    }

    /**
     * Gives the contacts message; the other AddFriendCallback behaviour is inherited unchanged.
     */
    public static final class AddContactsCallback extends AddFriendCallback {
        public AddContactsCallback(final ProfileActivity activity) {
            super(activity);
        }

        @Override
        public String getMessage() {
            return activity.getString(ResourceHelper.getId("string", "lobi_profile_added_to_contacts"));
        }
    }

    /**
     * Gives the group message; the other AddFriendCallback behaviour is inherited unchanged.
     */
    public static final class AddGroupMembersCallback extends AddFriendCallback {
        public AddGroupMembersCallback(final ProfileActivity activity) {
            super(activity);
        }

        @Override
        public String getMessage() {
            return activity.getString(ResourceHelper.getId("string", "lobi_profile_added_to_group"));
        }
    }
}
