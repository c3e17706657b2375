package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shared handling of a failed request about a group. When the server no longer knows the group
 * (404), the group is dropped from the user's caches, the user is told, and the screen closes.
 * Other failures are left to the request's callback.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static void handleError(final Activity activity, int status, String userUid, String groupUid) {
        if (status != 404) {
            return;
        }
        ChatGroupPrefs.deleteGroup(groupUid, userUid);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, ResourceHelper.getId("string", "lobi_group_not_found"),
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }
}
