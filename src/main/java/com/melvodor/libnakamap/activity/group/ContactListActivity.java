package com.melvodor.libnakamap.activity.group;

import android.app.Activity;
import android.os.Bundle;

import com.melvodor.nakamap.sdk.Navigator;

/**
 * Route "/contacts". Declared so the route table resolves; its layout and wiring come with its own
 * screen. Callers open it through the static starters below.
 */
public class ContactListActivity extends Activity {

    /**
     * Opens the contact list to add friends to a group: "uid" is the current user's uid and "gid"
     * the group's uid.
     */
    public static void startContactsListFromChatGroupInfo(String userUid, String groupUid) {
        final Bundle bundle = new Bundle();
        bundle.putString("path", "/contacts");
        bundle.putString("uid", userUid);
        bundle.putString("gid", groupUid);
        Navigator.open(bundle);
    }
}
