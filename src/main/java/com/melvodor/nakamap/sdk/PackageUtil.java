package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.MainMenuPopupList;

/**
 * Helpers of the group list screen (its action bar, its lists' headers, its footer's "find
 * friends", its side menu) and of the menu screen's entry for the companion chat app (package
 * APP_PACKAGE: launch it, or open its store page, and the text that shares it).
 */
public final class PackageUtil {

    /** The package of the companion chat app. */
    static final String APP_PACKAGE = "com.melvodor.nakamap";

    /** The group list screen while it is open. */
    private static GroupListActivity_ groupList;

    private PackageUtil() {
    }

    /** A group list screen is being created: no screen is attached until attach. */
    public static void init() {
        groupList = null;
    }

    /** The account name at the top of the action bar opens the account popup under the bar. */
    public static void setupActionBar(final GroupListActivity_ activity, final ActionBar actionBar) {
        actionBar.getContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.mainPopupMenu != null && !activity.mainPopupMenu.isShowing()) {
                    activity.mainPopupMenu.showAsDropDown(actionBar);
                }
            }
        });
    }

    /** The group list screen is the one open. */
    public static void attach(GroupListActivity_ activity) {
        groupList = activity;
    }

    /** The group list screen starts showing. */
    public static void start(GroupListActivity_ activity) {
        Tracker.track("Path-/group");
    }

    /** The group list screen is gone. */
    public static void release() {
        groupList = null;
    }

    /** Whether the open group list wants its lists loaded from the server with "loading" shown. */
    public static boolean isRefreshNeeded() {
        return groupList != null && groupList.shouldLoadFromNetwork();
    }

    /** Adds the header that the app registered for the group lists (see ListHeaderProvider). */
    public static void setupListView(ListView listView, Activity activity, boolean isPublic) {
        ListHeaderProvider.addHeader(listView, activity, isPublic);
    }

    /** The group list footer's "find friends": opens the friend search ("/search_friend"). */
    public static void showCommunityNotice() {
        Navigator.navigate("/search_friend");
    }

    /** Whether the companion chat app is installed. */
    public static boolean isInstalled(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the companion chat app. */
    public static void launch(MenuActivity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /** Opens the companion chat app's page in the app store. */
    public static void openMarket(MenuActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl())));
    }

    /** The text that tells friends about the companion chat app. */
    public static String getShareContent(MenuActivity activity) {
        return activity.getString(ResourceHelper.getId("string", "lobi_share_content"), marketUrl());
    }

    private static String marketUrl() {
        return "market://details?id=" + APP_PACKAGE;
    }

    /**
     * A tap on an entry of the group list's side menu (MainMenuClickListener): closes the menu and
     * opens the entry's route, the text of the string resource that is the entry's id.
     */
    public static final class MenuItemClickListener implements AdapterView.OnItemClickListener {
        final MenuPopupWindow popup;

        public MenuItemClickListener(MenuPopupWindow popup) {
            this.popup = popup;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if (!(item instanceof MainMenuPopupList.MenuItem)) {
                return;
            }
            popup.dismiss();
            String path = parent.getContext().getString(((MainMenuPopupList.MenuItem) item).getId());
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            Navigator.open(bundle);
        }
    }
}
