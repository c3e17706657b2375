/*
 * Builds the chat settings screen and keeps it in step with the server's state for the signed-in
 * account. onCreate binds one listener to each row and then calls showUser. showUser reads the
 * account from Session into currentUser, fills the profile row at once and asks GET me for the
 * name and the three notice flags. Each notice row reads its checkbox, shows a loading dialog and
 * sends the opposite value built by toggleParams, which relies on currentUser. UserSelection keeps
 * its own list of (account, checked) pairs, shared with its adapter. A dismissal that is not a
 * cancel tries to switch to the first newly checked account, and closing a menu dialog calls
 * showUser again.
 */
package com.melvodor.libnakamap.activity.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ActivityFinishListener;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.BlogOpenListener;
import com.melvodor.nakamap.sdk.CheckItemClickListener;
import com.melvodor.nakamap.sdk.DialogDismissCloseListener;
import com.melvodor.nakamap.sdk.MenuDialogDismissListener;
import com.melvodor.nakamap.sdk.ExecuteClickListener;
import com.melvodor.nakamap.sdk.HelpOpenListener;
import com.melvodor.nakamap.sdk.LicenseOpenListener;
import com.melvodor.nakamap.sdk.ListItemValue;
import com.melvodor.nakamap.sdk.NewsNoticeToggleCallback;
import com.melvodor.nakamap.sdk.PushNoticeToggleCallback;
import com.melvodor.nakamap.sdk.FriendsNoticeToggleCallback;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.MenuItemClickListener;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.PackageCheckClickListener;
import com.melvodor.nakamap.sdk.ProfileOpenListener;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.ResultResponseCallback;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.ShareClickListener;
import com.melvodor.nakamap.sdk.TermsOpenListener;
import com.melvodor.nakamap.sdk.UserValueUpdateRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route "/menu": the chat's settings. Rows open the current user's profile, the contacts, help,
 * terms, licences (raw/lobi_license) and the blog, share the companion chat app or open it, switch
 * the account, and turn the three notices the server keeps for the user (news from apps, news
 * from friends, push notifications) on and off. The notices' state comes from the server (GET me).
 */
public class MenuActivity extends Activity {

    /** The account the menu shows. */
    UserValue currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every row lookup returns null.
        setContentView(ResourceHelper.getId("layout", "lobi_menu_activity"));

        ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setText(getString(ResourceHelper.getId("string", "lobi_menu_settings")));
        content.setOnBackButtonClickListener(new ActivityFinishListener(this));

        // Both rows get the same listener class; onMenuItemClick below tells them apart by the
        // clicked view's id.
        row("lobi_menu_contacts").setOnClickListener(new MenuItemClickListener(this));
        row("lobi_menu_accounts").setOnClickListener(new MenuItemClickListener(this));
        row("lobi_menu_notice_news").setOnClickListener(new NewsNoticeToggle(this));
        row("lobi_menu_notice_friends").setOnClickListener(new FriendsNoticeToggle(this));
        row("lobi_menu_notice_push").setOnClickListener(new PushNoticeToggle(this));
        row("lobi_menu_help").setOnClickListener(new HelpOpenListener(this));
        row("lobi_menu_terms").setOnClickListener(new TermsOpenListener(this));
        row("lobi_menu_license").setOnClickListener(new LicenseOpenListener(this));
        row("lobi_menu_blog").setOnClickListener(new BlogOpenListener(this));
        row("lobi_menu_share").setOnClickListener(new ShareClickListener(this));
        row("lobi_menu_app").setOnClickListener(new PackageCheckClickListener(this));

        // Runs last, after every row has its listener. It sets currentUser, which the notice
        // toggles read through toggleParams.
        showUser();
    }

    /**
     * Looks the view up by resource name on every call rather than caching it. The view must be a
     * ListRow, or the cast throws.
     */
    private ListRow row(String idName) {
        return (ListRow) findViewById(ResourceHelper.getId("id", idName));
    }

    /**
     * The checkbox is the sub view at index 2 of the row; the notice toggles read it the same way.
     */
    private CustomCheckbox checkbox(String idName) {
        return (CustomCheckbox) row(idName).getSubView(2);
    }

    /** Shows the current account in the profile row and asks the server for its notices. */
    void showUser() {
        // Re-read from Session on each call, so after an account switch a new call picks up the
        // new account.
        currentUser = Session.getCurrentUser();
        ListRow profile = row("lobi_menu_profile");
        ((ListRow.OneLine) profile.getSubView(1)).setText(currentUser.getName());
        profile.setOnClickListener(new ProfileOpenListener(this, currentUser));

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", currentUser.getToken());
        // The callback carries this exact UserValue, so a later answer can be matched to the
        // account it was asked for.
        ApiClient.getMe(params, new UserCallback(this, currentUser));
    }

    /** The server's answer for the account: its name and its three notices. */
    public void onUserResponse(ApiModels.UserResponse response) {
        // The answer must be a MeResponse; any other UserResponse subtype makes this cast throw.
        ApiModels.MeResponse me = (ApiModels.MeResponse) response;
        ((ListRow.OneLine) row("lobi_menu_profile").getSubView(1)).setText(me.user.getName());
        // The checkboxes only take the server's values here; a tap alone does not change them.
        checkbox("lobi_menu_notice_news").setChecked(me.newsNotice);
        checkbox("lobi_menu_notice_friends").setChecked(me.friendsNotice);
        checkbox("lobi_menu_notice_push").setChecked(me.pushNotice);
    }

    /** Opens the URL outside the app. */
    public void openUrl(String url) {
        // startActivity throws ActivityNotFoundException when no installed app can view the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A dialog of the menu closed with the menu staying open: it shows the current account anew. */
    public static void onDialogClosed(MenuActivity activity) {
        // Calling showUser again re-reads the current account and re-fetches its notices, so a
        // switch made in a dialog shows up in the profile row and checkboxes.
        activity.showUser();
    }

    /** The contacts row opens the contacts; the accounts row opens the account selection. */
    public static void onMenuItemClick(MenuActivity activity, View view) {
        // The ids are resolved by name on each click and compared with the clicked view's id; a
        // view matching neither does nothing.
        if (view.getId() == ResourceHelper.getId("id", "lobi_menu_contacts")) {
            Bundle bundle = new Bundle();
            // Navigator opens the screen for this route path.
            bundle.putString("path", "/contacts");
            Navigator.open(bundle);
        } else if (view.getId() == ResourceHelper.getId("id", "lobi_menu_accounts")) {
            // A new selection on every tap, so it lists the accounts and the current account as
            // they are at that moment.
            new UserSelection(activity).show();
        }
    }

    /** Offers the text to the apps that share text. */
    public static void share(MenuActivity activity, String content) {
        // The chooser makes the user pick the target app every time, even if a default is set.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(ResourceHelper.getId("string", "lobi_menu_share"))));
    }

    /**
     * The parameters that save the opposite of a notice row's checkbox at the server; the row's
     * callback sets the checkbox once the server has answered.
     */
    static Map<String, String> toggleParams(MenuActivity activity, boolean checked) {
        // The value sent is the inverse of the checkbox state before the tap. For example, checked
        // true sends on=0 and unchecked sends on=1.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", activity.currentUser.getToken());
        params.put("on", checked ? "0" : "1");
        return params;
    }

    /** Shows "loading" while a notice is saved. */
    static LoadingDialog showLoading(MenuActivity activity) {
        // Returned so the caller can hand the same dialog to the callback that handles the
        // server's answer.
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage(activity.getString(ResourceHelper.getId("string", "lobi_loading_loading")));
        dialog.show();
        return dialog;
    }

    /** The news-from-apps row: POST me/news_notice. */
    public static final class NewsNoticeToggle implements View.OnClickListener {
        private final MenuActivity activity;

        NewsNoticeToggle(MenuActivity activity) {
            this.activity = activity;
        }

        public static MenuActivity getActivity(NewsNoticeToggle holder) {
            return holder.activity;
        }

        @Override
        public void onClick(View view) {
            // The three toggles differ only in the row id, the callback class and the ApiClient
            // method, so a change to one usually belongs in all three.
            ListRow row = activity.row("lobi_menu_notice_news");
            // This is the state before the tap; it goes to both toggleParams and the callback.
            boolean checked = ((CustomCheckbox) row.getSubView(2)).isChecked();
            LoadingDialog dialog = showLoading(activity);
            // The dialog is given to the callback twice, through the constructor and through
            // setProgress below.
            NewsNoticeToggleCallback callback = new NewsNoticeToggleCallback(this, activity, row, checked, dialog);
            callback.setProgress(dialog);
            ApiClient.putNewsNotice(toggleParams(activity, checked), callback);
        }
    }

    /** The news-from-friends row: POST me/friends_notice. */
    public static final class FriendsNoticeToggle implements View.OnClickListener {
        private final MenuActivity activity;

        FriendsNoticeToggle(MenuActivity activity) {
            this.activity = activity;
        }

        public static MenuActivity getActivity(FriendsNoticeToggle holder) {
            return holder.activity;
        }

        @Override
        public void onClick(View view) {
            // Same flow as the news row, for the friends row.
            ListRow row = activity.row("lobi_menu_notice_friends");
            boolean checked = ((CustomCheckbox) row.getSubView(2)).isChecked();
            LoadingDialog dialog = showLoading(activity);
            FriendsNoticeToggleCallback callback = new FriendsNoticeToggleCallback(this, activity, row, checked, dialog);
            callback.setProgress(dialog);
            ApiClient.putFriendsNotice(toggleParams(activity, checked), callback);
        }
    }

    /** The push notifications row: POST me/push_notice. */
    public static final class PushNoticeToggle implements View.OnClickListener {
        private final MenuActivity activity;

        PushNoticeToggle(MenuActivity activity) {
            this.activity = activity;
        }

        public static MenuActivity getActivity(PushNoticeToggle holder) {
            return holder.activity;
        }

        @Override
        public void onClick(View view) {
            // Same flow as the news row, for the push row.
            ListRow row = activity.row("lobi_menu_notice_push");
            boolean checked = ((CustomCheckbox) row.getSubView(2)).isChecked();
            LoadingDialog dialog = showLoading(activity);
            PushNoticeToggleCallback callback = new PushNoticeToggleCallback(this, activity, row, checked, dialog);
            callback.setProgress(dialog);
            ApiClient.putPushNotice(toggleParams(activity, checked), callback);
        }
    }

    /** The answer of GET me for the user the menu asked about. */
    public static final class UserCallback extends ApiClient.ApiCallback<ApiModels.MeResponse> {
        /**
         * Public so that UserValueUpdateRunnable, which receives this callback with the response,
         * can read the activity and the account.
         */
        public final MenuActivity activity;
        public final UserValue user;

        UserCallback(MenuActivity activity, UserValue user) {
            super(activity);
            this.activity = activity;
            this.user = user;
        }

        @Override
        public void onResponse(ApiModels.MeResponse response) {
            super.onResponse(response);
            // runOnUiThread runs the runnable at once when already on the UI thread and posts it
            // otherwise, so views are only touched there.
            activity.runOnUiThread(new UserValueUpdateRunnable(this, response));
        }
    }

    /**
     * The account selection: the accounts on this device, the one in use checked. A tap on a row
     * checks or unchecks it. OK closes the list: the accounts left unchecked are posted to the
     * server (POST users, see ExecuteClickListener), and when another account than the one in
     * use is checked, the first such is switched to once the server confirms it is signed in
     * (GET me with its token). Back closes the list without either.
     */
    public static final class UserSelection {
        private final MenuActivity activity;
        /** The account in use when the selection opened. */
        private final UserValue account;
        /**
         * One pair per account: first is the UserValue and second a Boolean for its checkbox.
         * UserAdapter reads the same list, not a copy.
         */
        private final List<ListItemValue> items = new ArrayList<ListItemValue>();
        /** The account being switched to. */
        private UserValue chosen;
        /**
         * Set only by the cancel listener in show; the dismiss listener checks it to skip the
         * switch.
         */
        private boolean cancelled;

        UserSelection(MenuActivity activity) {
            this.activity = activity;
            this.account = Session.getCurrentUser();
            for (UserValue user : Session.getAccounts()) {
                // Only the account equal to the current one starts checked. With accounts A, B and
                // C and B in use, the list starts as (A,false), (B,true), (C,false).
                items.add(new ListItemValue(user, Boolean.valueOf(user.equals(account))));
            }
        }

        public static MenuActivity getActivity(UserSelection holder) {
            return holder.activity;
        }

        public static UserValue getAccount(UserSelection holder) {
            return holder.account;
        }

        /** The server's answer about the account switched to: on success it becomes current. */
        public static void handleResponse(UserSelection holder, ApiModels.ResponseValue response) {
            MenuActivity activity = holder.activity;
            CustomDialog dialog;
            // On failure the current account stays as it was and a message naming the chosen
            // account is shown instead.
            if (response.success) {
                // chosen is always set by switchAccount before the request whose answer lands
                // here, so it is not null.
                Session.setCurrentUser(holder.chosen);
                // Tells other parts of the app, through the app's own broadcast manager, that the
                // account changed.
                NakamapBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Navigator.ACTION_ACCOUNT_CHANGED));
                dialog = CustomDialog.create(activity, activity.getString(
                        ResourceHelper.getId("string", "lobi_menu_account_switched"), holder.chosen.getName()));
                dialog.setPositiveButton(activity.getString(ResourceHelper.getId("string", "lobi_menu_ok")),
                        new DialogDismissCloseListener(activity, dialog, false));
            } else {
                dialog = CustomDialog.create(activity, activity.getString(
                        ResourceHelper.getId("string", "lobi_menu_account_not_switched"), holder.chosen.getName()));
                dialog.setPositiveButton(activity.getString(ResourceHelper.getId("string", "lobi_menu_ok")),
                        new MenuDialogDismissListener(activity, dialog));
            }
            dialog.show();
        }

        void show() {
            // A list dialog is built with an empty string list; its ListView is then given
            // UserAdapter in its place.
            final CustomDialog dialog = CustomDialog.createListDialog(activity, new ArrayList<String>(), null);
            dialog.setTitleText(activity.getString(ResourceHelper.getId("string", "lobi_menu_accounts")));
            // The dialog's content view must have a ListView as its first child, or this cast
            // throws.
            ListView list = (ListView) ((ViewGroup) dialog.findViewById(
                    ResourceHelper.getId("id", "lobi_custom_dialog_content"))).getChildAt(0);
            list.setAdapter(new UserAdapter(items));
            list.setOnItemClickListener(new CheckItemClickListener(this, list));
            dialog.setPositiveButton(activity.getString(ResourceHelper.getId("string", "lobi_menu_ok")),
                    new ExecuteClickListener(this, dialog, items));
            // A cancel, such as a back press, marks the selection as cancelled.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancelled = true;
                }
            });
            // Any dismissal that was not a cancel runs switchAccount.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (!cancelled) {
                        switchAccount();
                    }
                }
            });
            dialog.show();
        }

        private void switchAccount() {
            // Only the first checked account that is not the one in use is switched to. With A in
            // use and B and C checked, B is chosen and C is ignored. With only A checked, or none,
            // no request is sent.
            for (ListItemValue item : items) {
                // item.second must be a non-null Boolean, or unboxing throws; the constructor only
                // stores Boolean.valueOf values.
                if ((Boolean) item.second && !account.equals(item.first)) {
                    chosen = (UserValue) item.first;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", chosen.getToken());
                    // The callback gets this selection, so the answer can find chosen.
                    ApiClient.checkAccount(params, new ResultResponseCallback(this, activity));
                    // Stops after the first match, so at most one check request goes out per
                    // dismissal.
                    return;
                }
            }
        }

        /** The rows of the selection: each account's name and its checkbox. */
        public static final class UserAdapter extends BaseAdapter {
            /**
             * The same list the selection holds, so changes made to it show up the next time the
             * rows are drawn.
             */
            private final List<ListItemValue> items;

            UserAdapter(List<ListItemValue> items) {
                this.items = items;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row's views are looked up once, when the row is inflated, kept in the tag
                // and reused when the row is recycled.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            ResourceHelper.getId("layout", "lobi_menu_account_item"), parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.name = (TextView) convertView.findViewById(ResourceHelper.getId("id", "lobi_menu_account_name"));
                    holder.checkbox = (CustomCheckbox) convertView.findViewById(ResourceHelper.getId("id", "lobi_menu_account_check"));
                    convertView.setTag(holder);
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                ListItemValue item = items.get(position);
                holder.name.setText(((UserValue) item.first).getName());
                // The checkbox is set from the pair on every bind, so a recycled row never keeps
                // another account's state.
                holder.checkbox.setChecked((Boolean) item.second);
                return convertView;
            }
        }

        /** A row's views. */
        public static final class ViewHolder {
            public TextView name;
            public CustomCheckbox checkbox;
        }
    }
}
