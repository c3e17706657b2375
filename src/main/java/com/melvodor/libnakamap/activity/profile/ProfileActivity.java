package com.melvodor.libnakamap.activity.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.Navigator;

/**
 * Route "/profile". Declared so the route table resolves; its layout and wiring come with its own
 * screen. Callers open it through the static starter below.
 */
public class ProfileActivity extends FragmentActivity {

    /**
     * Opens the profile of target as seen by currentUser: extras "ARGS_CURRENT_USER" (the
     * UserValue) and "ARGS_USER_UID" (the target's uid).
     */
    public static void startProfile(UserValue currentUser, UserValue target) {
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
        final Bundle bundle = new Bundle();
        bundle.putString("path", "/profile");
        bundle.putParcelable("ARGS_CURRENT_USER", currentUser);
        bundle.putString("ARGS_USER_UID", target.getUid());
        bundle.putString("ARGS_GROUP_UID", groupUid);
        Navigator.open(bundle);
    }
}
