/*
 * Presents a chat group's profile screen. The current user can view the group's name, description,
 * icon and cover image, and can edit them where the group's permission flags allow. The same
 * screen handles leaving or deleting the group, reporting it, listing members, inviting people and
 * switching notice settings. onCreate reads the group id, starts a fetch of the cached group and
 * registers event handlers. bindGroupInfo then wires every row and button from a GroupValue, while
 * setGroupInfo and applyEditMode switch the name and description between read and edit views.
 * Picked images come back through onActivityResult, which uploads a resized file; the nested
 * callbacks write the new icon or wallpaper into the ChatGroupPrefs cache and then refresh the
 * views through runOnUiThread.
 */
package com.melvodor.libnakamap.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.CustomTextView;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.components.ProfileCover;
import com.melvodor.libnakamap.components.SectionView;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupPermissionValue;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.SpannableHelper;
import com.melvodor.nakamap.sdk.GroupBroadcastReceiver;
import com.melvodor.nakamap.sdk.GroupInfoTextWatcher;
import com.melvodor.nakamap.sdk.GroupMembersRequestCallback;
import com.melvodor.nakamap.sdk.GroupMembersLoader;
import com.melvodor.nakamap.sdk.MembersClickListener;
import com.melvodor.nakamap.sdk.AddFriendClickListener;
import com.melvodor.nakamap.sdk.InviteUrlCallback;
import com.melvodor.nakamap.sdk.CopyInviteUrlClickListener;
import com.melvodor.nakamap.sdk.NotificationDialogClickListener;
import com.melvodor.nakamap.sdk.SaveGroupInfoClickListener;
import com.melvodor.nakamap.sdk.EditProfileClickListener;
import com.melvodor.nakamap.sdk.GroupInfoReceiver;
import com.melvodor.nakamap.sdk.EditToggleClickListener;
import com.melvodor.nakamap.sdk.GroupProfileSaveCallback;
import com.melvodor.nakamap.sdk.GroupInfoEmptyCallback;
import com.melvodor.nakamap.sdk.LeaveGroupClickListener;
import com.melvodor.nakamap.sdk.LeaveGroupConfirmListener;
import com.melvodor.nakamap.sdk.RowEnableDismissListener;
import com.melvodor.nakamap.sdk.RowEnableOnDismissListener;
import com.melvodor.nakamap.sdk.DeleteGroupClickListener;
import com.melvodor.nakamap.sdk.CloseActivityClickListener;
import com.melvodor.nakamap.sdk.DismissAndEnableClickListener;
import com.melvodor.nakamap.sdk.AccuseAbuseClickListener;
import com.melvodor.nakamap.sdk.WallpaperUpdateTask;
import com.melvodor.nakamap.sdk.ToggleEditClickListener;
import com.melvodor.nakamap.sdk.GroupLoadCallback;
import com.melvodor.nakamap.sdk.ToggleEditButtonListener;
import com.melvodor.nakamap.sdk.ChangeIconClickListener;
import com.melvodor.nakamap.sdk.WallpaperClickListener;
import com.melvodor.nakamap.sdk.ApplyGroupInfoTask;
import com.melvodor.nakamap.sdk.ApplyGroupInfoAndRefreshTask;
import com.melvodor.nakamap.sdk.RefreshGroupViewTask;
import com.melvodor.nakamap.sdk.FriendsNoticeResponseHandler;
import com.melvodor.nakamap.sdk.NewsNoticeResponseHandler;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.ReceiverBase;
import com.melvodor.nakamap.sdk.Actions;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.ChatGroupPrefs;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.Tracker;
import com.melvodor.nakamap.sdk.TextLinkListeners;
import com.melvodor.nakamap.sdk.FileUtil;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.GroupNameInputFilter;
import com.melvodor.nakamap.sdk.GroupList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatGroupInfoActivity extends FragmentActivity {
    /**
     * Cover view holding the icon and wallpaper. applyEditMode and bindGroupInfo assign it, and
     * setGroupInfo and updateCover read it, so one of the first two must run before either reader.
     */
    private ProfileCover profileCover;
    /**
     * Group shown by the screen, set through setGroupValue. applyEditMode(true) and the cover
     * branch of setGroupInfo read this field rather than any argument, so it must be set before
     * edit mode is entered.
     */
    public GroupValue groupValue;
    public UserValue currentUser;
    public String groupId;
    /**
     * True while the name and description editors are showing. toggleEditable flips it,
     * applyEditMode keeps it in step with the mode, and onResume resets it to false.
     */
    private boolean editable;
    /**
     * Used by isDestroyed on platforms before API 17; set in onDestroy.
     */
    private boolean destroyed;
    /**
     * Placeholder text shown instead of the description when the description is empty;
     * setGroupInfo and applyEditMode look it up again on every call.
     */
    TextView descriptionExplainView;
    private ActionBar actionBar;
    /**
     * Action bar button whose icon, listener and state switch between the edit, upload and save
     * roles. onCreate gives it an instance that is not added to the action bar; bindGroupInfo
     * replaces it only for joined groups.
     */
    private ActionBar.Button editButton;

    /**
     * Handles the result of a wallpaper upload by writing the returned wallpaper into the cached
     * group and reapplying the group through runOnUiThread. user and groupId are plain fields that
     * onActivityResult fills after construction. Both must be set before the response arrives,
     * because onResponse uses them to find the cache entry.
     */
    public static final class WallpaperUpdateCallback extends ApiClient.ApiCallback {
        public UserValue user;
        String groupId;
        public final ChatGroupInfoActivity activity;

        public WallpaperUpdateCallback(final ChatGroupInfoActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public final void onResponse(final Object response) {
            // The group is read fresh from the cache rather than taken from the activity, so the
            // write below starts from the latest cached copy and changes only its wallpaper.
            final ApiModels.PutWallpaperResult data = (ApiModels.PutWallpaperResult) response;
            GroupValue group = ChatGroupPrefs.getGroup(groupId, user.getUid());
            final GroupValue.Builder builder = new GroupValue.Builder(group);
            builder.wallpaper = data.wallpaper;
            group = builder.build();
            // Writing under the same uid key replaces the earlier cached group. super.onResponse
            // runs only after this cache write.
            ChatGroupPrefs.putGroup(group, user.getUid());
            super.onResponse(data);

            // runOnUiThread runs the task on the main thread, either at once or by posting it
            // there.
            activity.runOnUiThread(new ApplyGroupInfoAndRefreshTask(this, group));
        }
    }

    /**
     * Handles a wallpaper deletion: stores an empty wallpaper in the cached group, then refreshes
     * the group view through runOnUiThread. Unlike the upload callback, super.onResponse runs
     * before the cache is changed. groupId and user must be set before the response arrives.
     */
    public static final class CoverResetCallback extends ApiClient.ApiCallback {
        public UserValue user;
        public String groupId;
        public final ChatGroupInfoActivity activity;

        public CoverResetCallback(final ChatGroupInfoActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public final void onResponse(final Object response) {
            super.onResponse((ApiModels.DeleteWallpaperResult) response);
            GroupValue group = ChatGroupPrefs.getGroup(groupId, user.getUid());
            final GroupValue.Builder builder = new GroupValue.Builder(group);
            // An empty string marks "no wallpaper". updateCover and setGroupInfo test it with
            // TextUtils.isEmpty, which treats empty and null the same.
            builder.wallpaper = "";
            group = builder.build();
            ChatGroupPrefs.putGroup(group, user.getUid());
            activity.runOnUiThread(new RefreshGroupViewTask(this, group));
        }
    }

    /**
     * Handles an icon upload. It copies the icon returned in data.group into both the cached group
     * and the cached group detail under the same uid, and reapplies the group through
     * runOnUiThread. groupId and user must be set before the response arrives.
     */
    public static final class IconUpdateCallback extends ApiClient.ApiCallback {
        public UserValue user;
        String groupId;
        public final ChatGroupInfoActivity activity;

        public IconUpdateCallback(final ChatGroupInfoActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public final void onResponse(final Object response) {
            final ApiModels.PutIconResult data = (ApiModels.PutIconResult) response;
            // The prefs cache is keyed by the user's uid.
            final String userUid = user.getUid();
            GroupValue group = ChatGroupPrefs.getGroup(groupId, userUid);
            final GroupValue.Builder builder = new GroupValue.Builder(group);
            builder.icon = data.group.getIcon();
            group = builder.build();
            ChatGroupPrefs.putGroup(group, userUid);
            super.onResponse(data);

            // The UI task is handed the updated group before the detail cache below is written, so
            // it receives the group value, not the detail entry.
            activity.runOnUiThread(new ApplyGroupInfoTask(this, group));

            // メンバーキャッシュのアイコンも更新する
            final GroupDetailValue detail = ChatGroupPrefs.getGroupDetail(groupId, userUid);
            final GroupDetailValue.Builder detailBuilder = new GroupDetailValue.Builder(detail);
            detailBuilder.icon = data.group.getIcon();
            ChatGroupPrefs.putGroupDetail(detailBuilder.build(), userUid);
        }
    }

    /**
     * Switches the current user's news notice setting for the row with the news id. bindGroupInfo
     * creates instances through the private constructor. setActivity and setUser must both be
     * called before any click, because onClick dereferences both.
     */
    public static final class NewsNoticeClickListener implements
            android.view.View.OnClickListener {
        private ChatGroupInfoActivity activity;
        private UserValue user;

        private NewsNoticeClickListener() {
        }

        /**
         * Static getters let the response handler, which receives this listener as its first
         * argument, read the private user and activity.
         */
        public static UserValue getUser(final NewsNoticeClickListener listener) {
            return listener.user;
        }

        public static ChatGroupInfoActivity getActivity(final NewsNoticeClickListener listener) {
            return listener.activity;
        }

        public final void setActivity(final ChatGroupInfoActivity activity) {
            this.activity = activity;
        }

        public final void setUser(final UserValue user) {
            this.user = user;
        }

        @Override
        public final void onClick(final View v) {
            // The row is looked up by id on each click rather than held in a field, so the
            // checkbox read below is the one in the current layout.
            final ListRow row = (ListRow) activity
                    .findViewById(ResourceHelper.getId(
                            "id",
                            "lobi_chat_group_info_"
                                    + "recive_news_information"));

            // Content slot 2 of the row holds the checkbox. bindGroupInfo makes it non-clickable,
            // so tapping the box does not flip it on its own.
            final CustomCheckbox checkbox = ((CustomCheckbox) (row).getContent(2));
            final boolean isChecked = checkbox.isChecked();

            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", user.getToken());
            // The request asks for the opposite of the shown state: a checked box sends on=0 and
            // an unchecked one sends on=1. The old isChecked value goes to the handler.
            params.put("on", isChecked ? "0" : "1");

            // The same dialog is passed to the handler's constructor and to setProgress.
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessage(activity.getString(ResourceHelper.getId("string",
                    "lobi_loading_loading")));
            loadingDialog.show();

            final ApiClient.ApiCallback<ApiModels.NewsNoticeResult> callback = new NewsNoticeResponseHandler(this,
                    activity, row, isChecked, loadingDialog);
            callback.setProgress(loadingDialog);
            ApiClient.putNewsNotice(params, callback);
        }
    }

    /**
     * Same flow as NewsNoticeClickListener, but for the friends notice row, sending
     * putFriendsNotice instead.
     */
    public static final class FriendsNoticeClickListener implements
            android.view.View.OnClickListener {
        private ChatGroupInfoActivity activity;
        private UserValue user;

        private FriendsNoticeClickListener() {
        }

        public static UserValue getUser(final FriendsNoticeClickListener listener) {
            return listener.user;
        }

        public static ChatGroupInfoActivity getActivity(final FriendsNoticeClickListener listener) {
            return listener.activity;
        }

        public final void setActivity(final ChatGroupInfoActivity activity) {
            this.activity = activity;
        }

        public final void setUser(final UserValue user) {
            this.user = user;
        }

        @Override
        public final void onClick(final View v) {
            final ListRow row = ((ListRow) activity
                    .findViewById(
                    ResourceHelper.getId(
                            "id",
                            "lobi_chat_group_info_"
                                    + "recive_friends_information")));

            final CustomCheckbox checkbox = ((CustomCheckbox) (row).getContent(2));
            final boolean isChecked = checkbox.isChecked();

            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", user.getToken());
            // Same inversion as the news row: a checked box sends "0" and an unchecked one sends
            // "1".
            params.put("on", isChecked ? "0" : "1");

            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessage(activity.getString(ResourceHelper.getId("string",
                    "lobi_loading_loading")));
            loadingDialog.show();

            final ApiClient.ApiCallback<ApiModels.FriendsNoticeResult> callback = new FriendsNoticeResponseHandler(this,
                    activity, row, isChecked, loadingDialog);
            callback.setProgress(loadingDialog);
            ApiClient.putFriendsNotice(params, callback);

        }
    }

    /**
     * Receives Actions.UPDATE_GROUP broadcasts; onResume registers it and onPause unregisters it.
     */
    private final BroadcastReceiver groupInfoReceiver = new GroupBroadcastReceiver(this);
    /**
     * Registered in onCreate and unregistered both in finish and in onDestroy.
     */
    private final ReceiverBase eventHandler = new GroupInfoReceiver(this, this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_chat_group_info_activity"));
        // Session.getCurrentUser must return a user here. Its uid keys the group fetch below and
        // every cache lookup made later.
        currentUser = Session.getCurrentUser();
        final Bundle extra = getIntent().getExtras();
        // The launching intent must carry extras with a "gid" string. getExtras returns null when
        // the intent has no extras, and this call would then throw.
        groupId = extra.getString("gid");
        actionBar = (ActionBar)findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent)actionBar.getContent()).setOnBackButtonClickListener(new CloseActivityClickListener(this));
        // Gives editButton an instance before the group is bound; it is not added to the action
        // bar here.
        editButton = new ActionBar.Button(this);
        // Loading is asynchronous: GroupLoadCallback receives the group for this id and uid, and
        // onCreate itself fills in no group data.
        ChatGroupPrefs.fetchGroup(groupId, currentUser.getUid(), new GroupLoadCallback(this, groupId));
        eventHandler.register();
    }

    @Override
    public void finish() {
        // Unregistering after super.finish releases the event handler as soon as the activity
        // starts finishing; onDestroy makes the same call again.
        super.finish();
        eventHandler.unregister();
    }

    @Override
    protected void onDestroy() {
        eventHandler.unregister();
        // Set before super.onDestroy, so isDestroyed already reports true during teardown on older
        // platforms.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older versions fall back to the flag
        // set in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return destroyed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        final NakamapBroadcastManager bm = NakamapBroadcastManager.getInstance(getApplicationContext());
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.UPDATE_GROUP);
        // Registering in onResume and unregistering in onPause means group updates arrive only
        // while the screen is in the foreground.
        bm.registerReceiver(groupInfoReceiver, filter);

        // Only the flag is reset here; the views are not switched back. The next toggleEditable
        // call therefore enters edit mode.
        editable = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        final NakamapBroadcastManager bm = NakamapBroadcastManager
                .getInstance(getApplicationContext());
        bm.unregisterReceiver(groupInfoReceiver);
    }

    public void setGroupInfo(final GroupValue groupValue, final UserValue user) {
        // Runs first, even when the activity is finishing, because it assigns profileCover, which
        // the code below uses. It also resets the edit button through refreshEditButton.
        applyEditMode(false);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The permission flags decide which listeners are attached. When a flag is false, the view
        // keeps whatever listener it already had.
        final GroupPermissionValue perm = groupValue.getPermission();

        final View iconChangeButton = profileCover.getIconChangeButton();
        if (perm.changeIcon) {
            iconChangeButton.setOnClickListener(new ChangeIconClickListener(this, user, groupValue));
        }

        profileCover.loadIcon(groupValue.getIcon(), getResources().getDimensionPixelSize(ResourceHelper.getId("dimen", "lobi_profile_icon_cover")));
        // The cover comes from the groupValue field set by setGroupValue, not from the groupValue
        // argument. A non-empty wallpaper is shown; when the wallpaper is empty, the cover is set
        // to an empty string.
        if (this.groupValue != null
                && !TextUtils.isEmpty(this.groupValue.getWallpaper())) {
            profileCover.setCoverImage(this.groupValue.getWallpaper());
        } else if (TextUtils.isEmpty(this.groupValue.getWallpaper())) {
            profileCover.setCoverImage("");
        }

        final View imageArea = profileCover.findViewById(ResourceHelper.getId("id", "lobi_profile_container_image_area"));
        if (perm.changeWallpaper) {
            imageArea.setOnClickListener(new WallpaperClickListener(this, groupValue, user));
        }

        final TextView name = (TextView) findViewById(ResourceHelper.getId("id",
                "lobi_chat_group_info_name"));
        final UIEditText nameEdit =
            (UIEditText) findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_name_edit"));
        final TextView descText = (TextView) findViewById(ResourceHelper
                .getId("id", "lobi_chat_group_info_description"));
        final UIEditText descEdit = (UIEditText) findViewById(ResourceHelper
                .getId("id", "lobi_chat_group_info_description_edit"));
        descriptionExplainView = (TextView) findViewById(ResourceHelper
                .getId("id", "lobi_chat_group_info_description_explain"));

        descText.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        // One spannable feeds both the label and the editor, so the two start with identical text.
        final Spannable nameSpan = SpannableHelper.build(this, groupValue.getName());
        name.setText(nameSpan);
        nameEdit.setText(nameSpan);
        // setFilters replaces any earlier filters on the name editor with GroupNameInputFilter
        // alone.
        nameEdit.setFilters(new InputFilter[] { new GroupNameInputFilter() });
        final Spannable descSpan = SpannableHelper.build(this, groupValue.getDescription());

        descText.setText(descSpan);
        // Example: a group with no description builds a zero-length span, so the explain
        // placeholder shows and the description text is hidden; any description reverses both.
        if (descSpan.length() == 0) {
            descriptionExplainView.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
        } else {
            descriptionExplainView.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
        }
        descEdit.setText(descSpan);

        // One watcher is shared by both editors, and it is attached only to the editors the
        // permissions allow.
        final GroupInfoTextWatcher listener = new GroupInfoTextWatcher(this, descEdit, descText, nameEdit, name, groupValue);
        if (perm.editName) {
            nameEdit.setOnTextChangedListener(listener);
        }
        if (perm.editDescription) {
            descEdit.setOnTextChangedListener(listener);
        }
    }

    /**
     * Switches the name, description and cover controls between the read view and the edit view,
     * and re-finds the views and reassigns profileCover on every call. Edit mode needs the
     * groupValue field set, because it reads the permission flags from it, and it shows only the
     * editors those flags allow. Leaving edit mode resets the edit button, hides every editor and
     * disables both cover buttons, whatever the flags say.
     */
    private void applyEditMode(boolean editMode) {
        final TextView name = (TextView) findViewById(ResourceHelper
                .getId("id", "lobi_chat_group_info_name"));
        final UIEditText nameEdit = (UIEditText) findViewById(ResourceHelper
                .getId("id", "lobi_chat_group_info_name_edit"));
        final CustomTextView descText = (CustomTextView) findViewById(ResourceHelper
                .getId("id", "lobi_chat_group_info_description"));
        descriptionExplainView = (TextView) findViewById(ResourceHelper
                .getId("id", "lobi_chat_group_info_description_explain"));

        // The link listener on the description text is set again on every call, in both modes.
        descText.setOnTextLinkClickedListener(TextLinkListeners
                .create("/invitation", " "));
        final UIEditText descEdit = (UIEditText) findViewById(ResourceHelper
                .getId("id", "lobi_chat_group_info_description_edit"));

        profileCover = (ProfileCover) findViewById(ResourceHelper.getId("id", "lobi_group_chat_info_cover"));
        final View iconChangeButton = profileCover.getIconChangeButton();
        final View imageArea = profileCover.findViewById(ResourceHelper.getId("id", "lobi_profile_container_image_area"));
        if (editMode) {
            // Keeps the flag in step with the views, so toggleEditable and isEditable see the
            // current mode.
            editable = true;
            descriptionExplainView.setVisibility(View.GONE);
            profileCover.enterEditMode();
            final GroupPermissionValue perm = groupValue.getPermission();
            profileCover.setIconChangeButtonVisible(perm.changeIcon);
            profileCover.setCoverChangeButtonVisible(perm.changeWallpaper);
            iconChangeButton.setEnabled(perm.changeIcon);
            imageArea.setEnabled(perm.changeWallpaper);
            if (perm.editName) {
                name.setVisibility(View.GONE);
                // The editors are seeded from the labels' current text, so editing starts from
                // what is on screen, not from groupValue.
                nameEdit.setText(name.getText());
                nameEdit.setFocusable(true);
                nameEdit.setEnabled(true);
                nameEdit.setVisibility(View.VISIBLE);
            }
            if (perm.editDescription) {
                descText.setVisibility(View.GONE);
                descEdit.setTag(true);
                descEdit.setText(descText.getText());
                descEdit.setFocusable(true);
                descEdit.setVisibility(View.VISIBLE);
            }
        } else {
            // The edit button is reset before the editors are hidden; refreshEditButton returns
            // early when editButton is null.
            refreshEditButton();
            editable = false;
            profileCover.setIconChangeButtonVisible(false);
            profileCover.setCoverChangeButtonVisible(false);
            iconChangeButton.setEnabled(false);
            imageArea.setEnabled(false);
            // The labels are made visible unconditionally. setGroupInfo runs this first and then
            // decides whether the description text or its explain placeholder is shown.
            name.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
            descText.setTag(null);
            descText.setVisibility(View.VISIBLE);
            descEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the leave or delete row only when the join status is not "not_joined" and the
     * permissions allow remove or part; a null permission hides it. Example: a joined public group
     * with remove false and part true gets the leave-public label with delete mode off. With
     * remove true, the delete label and delete mode apply whether or not the group is public. The
     * container is hidden when the row is unavailable, but this method never makes it visible.
     */
    private void updateDeleteGroupRow(final GroupValue group) {
        String joinedState = group.getJoinStatus();
        final GroupPermissionValue perm = group.getPermission();
        final boolean isAvailable = !"not_joined".equals(joinedState) && (perm != null && (perm.remove || perm.part));
        if (!isAvailable) {
            final View deleteContainer = findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_delete_group_container"));
            deleteContainer.setVisibility(View.GONE);
        } else {
            String label = "";
            final boolean isDeleteMode = perm.remove;
            if (group.isPublic() && !isDeleteMode) {
                label = getString(ResourceHelper.getId("string", "lobi_leave_public_group"));
            } else if (isDeleteMode) {
                label = getString(ResourceHelper.getId("string", "lobi_delete_group"));
            } else {
                label = getString(ResourceHelper.getId("string", "lobi_leave_group_dialog"));
            }
            final ListRow row = (ListRow) findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_delete_group"));
            final ListRow.OneLine rowView = (ListRow.OneLine)row.getContent(1);
            rowView.setText(label);
            final ImageView arrow = (ImageView)row.getContent(2);
            arrow.setImageResource(ResourceHelper.getId("drawable", "lobi_icn_arrow_black"));
            // The listener receives the delete-mode flag, the row and the group.
            row.setOnClickListener(new LeaveGroupClickListener(this, isDeleteMode, row, group));
        }
    }

    /**
     * Must be called before edit mode is entered or setGroupInfo reaches the cover branch, because
     * both read this field.
     */
    public void setGroupValue(final GroupValue groupValue) {
        this.groupValue = groupValue;
    }

    /**
     * This accessor and the ones below expose private state and methods to listeners and tasks in
     * other classes.
     */
    public static ActionBar getActionBar(final ChatGroupInfoActivity activity) {
        return activity.actionBar;
    }

    public static ActionBar.Button getEditButton(final ChatGroupInfoActivity activity) {
        return activity.editButton;
    }

    public static boolean isEditable(final ChatGroupInfoActivity activity) {
        return activity.editable;
    }

    public static void updateDeleteGroupRowFor(final ChatGroupInfoActivity activity, final GroupValue group) {
        activity.updateDeleteGroupRow(group);
    }

    /**
     * Handles picked images for the icon or the wallpaper. The token, group uid, user uid, picture
     * type and output path come from ChatGroupPrefs under CHAT_GROUP_INFO, so they must be stored
     * before the other activity starts. Request 20001 resizes using the stored output path plus
     * data, and 20002 uses data alone. Picture type 0 uploads an icon and 1 a wallpaper. If
     * resizing yields no file, control falls through to the sorry toast at the end.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final String token = (String) ChatGroupPrefs.getValue("CHAT_GROUP_INFO",
                "TOKEN", null);
        // This local shadows the groupId field; the uploads below use the stored value.
        final String groupId = (String) ChatGroupPrefs
                .getValue("CHAT_GROUP_INFO", "GROUP_UID", null);
        final String userId = (String) ChatGroupPrefs.getValue("CHAT_GROUP_INFO",
                "USER_UID", null);
        switch (requestCode) {
        case 20001:
            switch (resultCode) {
            case Activity.RESULT_OK:
                final Uri captureImageFileUri = Uri.parse((String) ChatGroupPrefs.getValue(
                        "CHAT_GROUP_INFO", "TAKE_PICTURE_OUTPUT_PATH",
                        null));
                // The stored value is unboxed into an int. The default of -1 applies when nothing
                // was stored and leads to the default branches below.
                final int uploadType = (Integer) ChatGroupPrefs.getValue("CHAT_GROUP_INFO",
                        "PICTURE_TYPE", -1);
                // Both known types resize to 640. Any other type leaves 0, but nothing is uploaded
                // then, because the inner switch returns at its default.
                int size = 0;
                switch (uploadType) {
                case 0:
                    size = 640;
                    break;
                case 1:
                    size = 640;
                    break;
                default:
                    break;
                }
                final FileUtil.ResizeResult cap = FileUtil.createResizedImage(this,
                        data, captureImageFileUri, size, -1);
                // A null file means no resized image was produced; the break below leads to the
                // sorry toast after the outer switch.
                if (cap.file != null) {
                    switch (uploadType) {
                    case 0:
                    {
                        final LoadingDialog loadingDialog = new LoadingDialog(this);
                        loadingDialog.setMessage(getString(ResourceHelper.getId("string", "lobi_loading_loading")));
                        loadingDialog.show();
                        final IconUpdateCallback callback = new IconUpdateCallback(this);
                        callback.setProgress(loadingDialog);
                        callback.groupId = groupId;
                        // user and groupId are filled in before the request starts, because
                        // onResponse needs both.
                        callback.user = Session.getUser(userId);
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("uid", groupId);
                        params.put("icon", cap.file.getAbsolutePath());
                        ApiClient.putGroupIcon(params, callback);
                        // Returning here skips the sorry toast; the callback handles the outcome.
                        return;
                    }
                    case 1:
                    {
                        final LoadingDialog loadingDialog = new LoadingDialog(this);
                        loadingDialog.setMessage(getString(ResourceHelper.getId("string", "lobi_loading_loading")));
                        loadingDialog.show();
                        final WallpaperUpdateCallback callback = new WallpaperUpdateCallback(this);
                        callback.setProgress(loadingDialog);
                        callback.groupId = groupId;
                        callback.user = Session.getUser(userId);
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("uid", groupId);
                        params.put("wallpaper", cap.file.getAbsolutePath());
                        ApiClient.putGroupWallpaper(params, callback);
                        return;
                    }
                    default:
                        return;
                    }
                }
                break;
            // Cancelled and other non-OK results show the toast, reset the edit button and return,
            // so the toast at the end is not shown a second time.
            case Activity.RESULT_CANCELED:
                Toast.makeText(this, getString(ResourceHelper.getId("string", "lobi_sorry")), Toast.LENGTH_SHORT).show();
                refreshEditButton();
                return;
            default:
                Toast.makeText(this, getString(ResourceHelper.getId("string", "lobi_sorry")), Toast.LENGTH_SHORT).show();
                refreshEditButton();
                return;
            }
            break;
        case 20002:
            // For request 20002, any result other than OK falls through to the final toast without
            // resetting the edit button.
            if (resultCode == Activity.RESULT_OK) {
                final int uploadType = (Integer) ChatGroupPrefs.getValue("CHAT_GROUP_INFO",
                        "PICTURE_TYPE", -1);
                int size = 0;
                switch (uploadType) {
                case 0:
                    size = 640;
                    break;
                case 1:
                    size = 640;
                    break;
                default:
                    break;
                }
                final FileUtil.ResizeResult cap = FileUtil.createResizedImage(this,
                        data, size, -1);
                if (cap.file != null) {
                    switch (uploadType) {
                    case 0:
                    {
                        final LoadingDialog loadingDialog = new LoadingDialog(this);
                        loadingDialog.setMessage(getString(ResourceHelper.getId("string", "lobi_loading_loading")));
                        loadingDialog.show();
                        final IconUpdateCallback callback = new IconUpdateCallback(this);
                        callback.setProgress(loadingDialog);
                        callback.groupId = groupId;
                        callback.user = Session.getUser(userId);
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("uid", groupId);
                        params.put("icon", cap.file.getAbsolutePath());
                        ApiClient.putGroupIcon(params, callback);
                        return;
                    }
                    case 1:
                    {
                        final LoadingDialog loadingDialog = new LoadingDialog(this);
                        loadingDialog.setMessage(getString(ResourceHelper.getId("string", "lobi_loading_loading")));
                        loadingDialog.show();
                        final WallpaperUpdateCallback callback = new WallpaperUpdateCallback(this);
                        callback.setProgress(loadingDialog);
                        callback.groupId = groupId;
                        callback.user = Session.getUser(userId);
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("uid", groupId);
                        params.put("wallpaper", cap.file.getAbsolutePath());
                        ApiClient.putGroupWallpaper(params, callback);
                        return;
                    }
                    default:
                        return;
                    }
                }
            }
            break;
        // Unknown request codes return without showing any toast.
        default:
            return;
        }
        Toast.makeText(this, getString(ResourceHelper.getId("string", "lobi_sorry")), Toast.LENGTH_SHORT).show();
    }

    /**
     * Flips the flag and applies it: false becomes true and enters edit mode, while true becomes
     * false and leaves it, which also resets the edit button.
     */
    public void toggleEditable() {
        editable = !editable;
        applyEditMode(editable);
    }

    /**
     * Restores the edit button's default role: edit icon, EditToggleClickListener and
     * STATE_DEFAULT. Returns early when editButton is null.
     */
    private void refreshEditButton() {
        if (editButton == null) {
            return;
        }
        editButton.setOnClickListener(new EditToggleClickListener(this));
        editButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_edit_selector_01"));
        editButton.setState(ActionBar.Button.State.STATE_DEFAULT);
    }

    // Removes the group from the cached group list of its type
    public static final void removeGroupFromCache(final GroupValue group, final String userUid) {
        // Example: a public group is removed only from the "public" list and a private group only
        // from the "private" list.
        final String type = group.isPublic() ? "public" : "private";
        final GroupList groupList = ChatGroupPrefs.getGroupList(
                type, userUid);
        // groups is the list held inside groupList, so the removal below changes that list object
        // itself.
        final List<GroupDetailValue> groups = groupList.groups;

        String groupId = group.getUid();
        GroupDetailValue target = null;
        // Linear scan for the first entry with the same uid. group.getUid() must not be null,
        // because equals is called on it.
        for (GroupDetailValue detail : groups) {
            if (!groupId.equals(detail.getUid())) {
                continue;
            }
            target = detail;
            break;
        }
        // When no entry matches, the list is stored again unchanged.
        if (target != null) {
            groups.remove(target);
        }

        final GroupList.Builder builder =
            new GroupList.Builder(groupList);
        builder.groups = groups;

        // The old list entry is deleted before the rebuilt list is stored, and the group's own
        // cache entry is then deleted as well.
        ChatGroupPrefs.deleteGroupList(type, userUid);
        ChatGroupPrefs.putGroupList(builder.build(), userUid);

        ChatGroupPrefs.deleteGroup(group.getUid(), userUid);
    }
    /**
     * Asks for confirmation before leaving a group. Public and private groups get different
     * messages, and only private groups get a title. The row is disabled after the dialog is
     * shown, so it ignores taps while the dialog is open; the cancel and dismiss listeners both
     * receive the row.
     */
    public final void showLeaveGroupDialog(final ListRow row, final GroupValue group) {
        final CustomDialog dialog = CustomDialog.create(this,
                group.isPublic() ?
                        getString(ResourceHelper.getId("string", "lobi_part_from_this_public_group_question"))
                        :
                            getString(ResourceHelper.getId("string", "lobi_leave_group_make_sure"))
        );

        if (!group.isPublic()) {
            dialog.setTitle(ResourceHelper.getId("string", "lobi_leave_group_confirm"));
        }
        dialog.setPositiveButton(getString(ResourceHelper.getId("string", "lobi_leave_group")), new LeaveGroupConfirmListener(this, group, dialog, row));
        dialog.setNegativeButton(getString(ResourceHelper.getId("string", "lobi_cancel")), new RowEnableDismissListener(this, dialog, row));
        dialog.setOnDismissListener(new RowEnableOnDismissListener(this, row));
        dialog.show();
        row.setEnabled(false);
    }

    /**
     * Delete confirmation with a fixed title. Only the cancel listener receives the row; no
     * dismiss listener is set here, unlike in showLeaveGroupDialog.
     */
    public final void showDeleteGroupDialog(final ListRow row, final GroupValue group) {
        final CustomDialog dialog = CustomDialog.create(this,
                getString(ResourceHelper.getId("string", "lobi_delete_group_make_sure"))
                );

        dialog.setTitleText(getString(ResourceHelper.getId("string", "lobi_delete_this_group")));
        dialog.setPositiveButton(getString(ResourceHelper.getId("string", "lobi_delete")), new DeleteGroupClickListener(this, group, dialog, row));
        dialog.setNegativeButton(getString(ResourceHelper.getId("string", "lobi_cancel")), new DismissAndEnableClickListener(this, dialog, row));
        dialog.show();
        row.setEnabled(false);
    }
    /**
     * Lets other classes reset the edit button to its default role.
     */
    public static final void refreshEditButtonFor(final ChatGroupInfoActivity activity) {
        activity.refreshEditButton();
    }

    /**
     * Turns the edit button into an enabled save button whose click submits the current field
     * values through SaveGroupInfoClickListener.
     */
    public static final void enableEditMode(final ChatGroupInfoActivity activity, final UIEditText nameEdit, final UIEditText descEdit, final TextView name, final TextView descText, final GroupValue group) {
        activity.editButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_upload_enabled_selector"));
        activity.editButton.setOnClickListener(new SaveGroupInfoClickListener(activity, nameEdit, descEdit, name, descText, group));
        activity.editButton.setState(ActionBar.Button.State.STATE_EDITABLE_ENABLE);
    }

    /**
     * Posts a joined_group event for groupId with the current user's token; setProgress ties the
     * loading dialog to the callback.
     */
    public static final void sendJoinedGroupEvent(final ChatGroupInfoActivity activity, final String groupId) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", activity.currentUser.getToken());
        params.put("event", "joined_group");
        params.put("group", groupId);
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(activity.getString(ResourceHelper.getId("string", "lobi_loading_loading")));
        loadingDialog.show();
        final ApiClient.ApiCallback<ApiModels.EmptyResponse> callback = new GroupInfoEmptyCallback(activity, activity);
        callback.setProgress(loadingDialog);
        ApiClient.postEvent(params, callback);
    }

    /**
     * Records a tracker event, then passes a WallpaperUpdateTask to ApiClient's executor and
     * returns without waiting for it.
     */
    public static final void changeWallpaper(final ChatGroupInfoActivity activity, final GroupValue group, final UserValue user) {
        Tracker.track("BUTTON-CHAT_GROUP_INFO_CHANGE_WALLPAPER");
        final WallpaperUpdateTask task = new WallpaperUpdateTask(activity, user, group);
        ApiClient.getExecutor().execute(task);
    }

    /**
     * Puts the edit button in STATE_EDITABLE with the upload icon and EditProfileClickListener.
     * enableEditMode later moves it to STATE_EDITABLE_ENABLE with the save listener.
     */
    public static final void showUploadButton(final ChatGroupInfoActivity activity) {
        activity.editButton.setOnClickListener(new EditProfileClickListener(activity));
        activity.editButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_upload_selector"));
        activity.editButton.setState(ActionBar.Button.State.STATE_EDITABLE);
    }

    /**
     * Sends only fields that differ from group; TextUtils.equals treats two nulls as equal. For
     * example, if only the name changed, the params are token, uid and name. If nothing changed,
     * no request is sent; the loading dialog closes and the edit button is reset.
     */
    public static final void saveGroupInfo(final ChatGroupInfoActivity activity, final String newGroupName, final String newDescription, final TextView nameView, final TextView descriptionView, final GroupValue group) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(activity.getString(ResourceHelper.getId("string", "lobi_loading_loading")));
        loadingDialog.show();
        final Map<String, String> params = new HashMap<String, String>();
        boolean isNameEqual = TextUtils.equals(group.getName(), newGroupName);
        boolean isDescriptionEqual = TextUtils.equals(group.getDescription(), newDescription);
        if (!isNameEqual || !isDescriptionEqual) {
            params.put("token", activity.currentUser.getToken());
            params.put("uid", group.getUid());
            if (!isNameEqual) {
                params.put("name", newGroupName);
            }
            if (!isDescriptionEqual) {
                params.put("description", newDescription);
            }
            // The callback receives the original group along with both new values and their label
            // views.
            final ApiClient.ApiCallback<ApiModels.PutGroupResult> callback = new GroupProfileSaveCallback(activity, activity, group, loadingDialog, newGroupName, nameView, newDescription, descriptionView);
            callback.setProgress(loadingDialog);
            ApiClient.putGroup(params, callback);
            // The edit button is reset as soon as the request is sent, without waiting for the
            // response.
            refreshEditButtonFor(activity);
        } else {
            loadingDialog.dismiss();
            refreshEditButtonFor(activity);
        }
    }


    /**
     * Leaves edit mode through applyEditMode(false), which also resets the edit button.
     */
    public static final void exitEditMode(final ChatGroupInfoActivity activity) {
        activity.applyEditMode(false);
    }


    /**
     * Uses the text-only android.text.ClipboardManager. The clipboard service returns an object of
     * that type on every API level, because the newer android.content.ClipboardManager extends it.
     * A short toast then confirms the copy.
     */
    public static final void copyToClipboard(final ChatGroupInfoActivity activity, final String url) {
        final ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(url);
        Toast.makeText(activity, ResourceHelper.getId("string", "lobi_copied_to"), Toast.LENGTH_SHORT).show();
    }


    /**
     * Lets other classes refresh the cover from a group.
     */
    public static final void applyGroupCover(final ChatGroupInfoActivity activity, final GroupValue group) {
        activity.updateCover(group);
    }

    /**
     * A null group leaves the cover untouched. An empty or null wallpaper clears the image rather
     * than setting an empty string.
     */
    private void updateCover(final GroupValue group) {
        if (group != null) {
            final String cover = group.getWallpaper();
            if (!TextUtils.isEmpty(cover)) {
                profileCover.setCoverImage(cover);
            } else {
                profileCover.clearCoverImage();
            }

        }
    }

    /**
     * Binds the whole screen from group: title, edit button, cover, name and description, delete
     * row, abuse report, members, add-friend, invitation and notice rows, then returns to read
     * mode. The cover's content layout is set before setGroupInfo, which looks up views inside the
     * cover. Edit buttons appear only when the join status is not "not_joined".
     */
    public static final void bindGroupInfo(final ChatGroupInfoActivity activity, final GroupValue group) {
        activity.actionBar = (ActionBar)activity.findViewById(ResourceHelper.getId("id", "lobi_action_bar"));

        final ActionBar.BackableContent barView = (ActionBar.BackableContent)activity.actionBar.getContent();
        barView.setText(group.getName());
        barView.setOnBackButtonClickListener(new CloseActivityClickListener(activity));

        // For joined groups, an edit button is added now; setGroupInfo below resets its listener
        // through refreshEditButton.
        if (!"not_joined".equals(group.getJoinStatus())) {
            activity.editButton = new ActionBar.Button(activity);
            activity.editButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_edit_selector_01"));
            activity.editButton.setOnClickListener(new ToggleEditButtonListener(activity));
            activity.actionBar.addButton(activity.editButton);
        }
        activity.profileCover = (ProfileCover) activity.findViewById(ResourceHelper.getId("id", "lobi_group_chat_info_cover"));
        activity.profileCover.setContentLayout(ResourceHelper.getId("layout", "lobi_chat_group_info_cover"));
        activity.profileCover.setIconImage(group.getIcon());
        activity.setGroupInfo(group, activity.currentUser);
        activity.updateCover(group);
        // This replaces the earlier button: clearButtons drops it from the action bar, and a new
        // button with ToggleEditClickListener takes over the field, so later refreshEditButton
        // calls act on the new one.
        if (!"not_joined".equals(group.getJoinStatus())) {
            activity.editButton = new ActionBar.Button(activity);
            activity.editButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_edit_selector_01"));
            activity.editButton.setOnClickListener(new ToggleEditClickListener(activity));
            activity.actionBar.clearButtons();
            activity.actionBar.addButton(activity.editButton);
        }
        final View settingsContainer = activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_location_settings_container"));
        settingsContainer.setVisibility(View.GONE);
        // The delete row uses the groupValue field, not the group argument, and is skipped while
        // that field is null.
        final GroupValue gr = activity.groupValue;
        if (gr != null) {
            activity.updateDeleteGroupRow(gr);
        }
        final View accuseAbuseContainer = activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_accuse_abuse_container"));
        final ListRow.OneLine accuseSimple =
            (ListRow.OneLine) ((ListRow) (accuseAbuseContainer.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_accuse_abuse")))).getContent(1);
            accuseSimple.setText(activity.getString(ResourceHelper.getId("string", "lobi_accuse")));
        // The click listener sits on the whole container, not on the inner row.
        accuseAbuseContainer.setOnClickListener(new AccuseAbuseClickListener(activity, group));

        final ChatGroupInfoMembersLayout members = (ChatGroupInfoMembersLayout) activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_members_layout"));
        final SectionView sectionView =
            (SectionView) activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_members_section"));
        final TextView countText = (TextView) sectionView.findViewById(ResourceHelper.getId("id", "lobi_section_view_sub_text"));
        // The member count comes from the cached detail for the activity's groupId and user, so
        // that entry must already be cached.
        final GroupDetailValue myGroupDetail = ChatGroupPrefs.getGroupDetail(activity.groupId, activity.currentUser.getUid());
        countText.setText(String.valueOf(myGroupDetail.getMembersCount()));
        final GroupMembersRequestCallback memberCallback =
            new GroupMembersRequestCallback(activity, activity, members);
        // The loader is set before loadMembers, and results go to memberCallback along with the
        // members layout.
        members.setMemberLoader(new GroupMembersLoader(activity, memberCallback));
        members.setOnClickListener(new MembersClickListener(activity));
        members.loadMembers();

        final GroupPermissionValue perm = group.getPermission();


        // Example: a private group with addMembers true keeps the add-friend button and gets a
        // listener, while a public group hides it even when addMembers is true.
        if (group.isPublic() || !perm.addMembers) {
            activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_add_friend_container")).setVisibility(View.GONE);
            final Button addFriend = (Button) activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_add_friend"));
            addFriend.setVisibility(View.GONE);
        } else {
            final Button addFriend =
                (Button) activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_add_friend"));
            addFriend.setOnClickListener(new AddFriendClickListener(activity, group));
        }

        if (perm.invite) {
            final Button copyInvitationUrlButton = (Button) activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_copy_invitation_url"));
            final InviteUrlCallback cl = new InviteUrlCallback(activity, activity);
            copyInvitationUrlButton.setText(ResourceHelper.getId("string", "lobi_copy_invitation_url"));
            copyInvitationUrlButton.setOnClickListener(new CopyInviteUrlClickListener(activity, group, cl));

            final Button notifyInvitationUrlButton = (Button) activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_notify_to_notice_group"));
            // The notify button is shown only when the group is public and the current user is
            // official; otherwise its visibility stays as the layout defines it.
            if (group.isPublic() && activity.currentUser.isOfficial()) {
                notifyInvitationUrlButton.setVisibility(View.VISIBLE);
                notifyInvitationUrlButton.setOnClickListener(new NotificationDialogClickListener(activity, activity));
            }
        } else {
            // When invites are not allowed, the copy button itself is hidden, looked up by its own
            // id.
            final View copyInvitationUrlButtonContainer = activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_copy_invitation_url"));
            copyInvitationUrlButtonContainer.setVisibility(View.GONE);
        }

        // Only notice groups show the friends and news notice rows.
        if (group.isNotice()) {
            final View reciveInformationContainer = activity.findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_recive_information_area"));
            reciveInformationContainer.setVisibility(View.VISIBLE);

            final ListRow reciveFriendsRow = (ListRow) activity
                    .findViewById(ResourceHelper.getId("id", "lobi_chat_group_info_recive_friends_information"));

            final ListRow.OneLine friendsSimple =
                (ListRow.OneLine) reciveFriendsRow.getContent(1);
            friendsSimple.setText(activity.getString(ResourceHelper.getId("string", "lobi_friends")));

            final CustomCheckbox friendsCheck = (CustomCheckbox) reciveFriendsRow.getContent(2);
            // The checkbox is neither focusable nor clickable, so taps reach the row-area
            // listener, which reads the box and sends the opposite value.
            friendsCheck.setFocusable(false);
            friendsCheck.setClickable(false);
            // The stored value is per user and defaults to true when absent; the cast unboxes it
            // from Boolean.
            final boolean isReciveFriends = (Boolean) Session.getValue("RECIVE_FRIENDS_NOTICE_ENABLED",
                    activity.currentUser.getUid(), true);
            friendsCheck.setChecked(isReciveFriends);

            final FriendsNoticeClickListener friendsNoticeClickListener = new FriendsNoticeClickListener();

            friendsNoticeClickListener.setActivity(activity);
            friendsNoticeClickListener.setUser(activity.currentUser);
            reciveFriendsRow.findViewById(ResourceHelper.getId("id", "lobi_list_row_area")).setOnClickListener(
                    friendsNoticeClickListener);

            final ListRow reciveNewsRow = (ListRow) activity
                    .findViewById(ResourceHelper
                            .getId("id", "lobi_chat_group_info_recive_news_information"));

            final ListRow.OneLine newsSimple =
                (ListRow.OneLine) reciveNewsRow.getContent(1);
            newsSimple.setText(activity.getString(ResourceHelper.getId("string", "lobi_apps_info")));

            final CustomCheckbox newsCheck = (CustomCheckbox) reciveNewsRow.getContent(2);
            newsCheck.setFocusable(false);
            newsCheck.setClickable(false);
            final boolean isReciveNews = (Boolean) Session.getValue(
                    "RECIVE_NEWS_NOTICE_ENABLED", activity.currentUser.getUid(), true);
            newsCheck.setChecked(isReciveNews);
            final NewsNoticeClickListener newsNoticeClickListener = new NewsNoticeClickListener();
            newsNoticeClickListener.setActivity(activity);
            newsNoticeClickListener.setUser(activity.currentUser);
            reciveNewsRow.findViewById(ResourceHelper.getId("id", "lobi_list_row_area")).setOnClickListener(newsNoticeClickListener);
        }
        // Finishes in read mode, which also resets the edit button and hides all editors.
        activity.applyEditMode(false);
    }
}
