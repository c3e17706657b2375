/*
 * Background task that records an icon upload in the PROFILE preferences (picture type 1, the
 * current user's token and the profiled user's uid), then posts IconDialogRunnable to the UI
 * thread.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;

import com.melvodor.libnakamap.value.UserValue;

final class IconUploadPrepare
    implements Runnable
{
    final ChangeProfileIconClickListener parent;
    final Activity activity;

    IconUploadPrepare(ChangeProfileIconClickListener parent, Activity activity)
    {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        UserValue user = (UserValue)this.parent.arguments.getParcelable("ARGS_CURRENT_USER");
        // Type 1 marks an icon; CoverUploadPrepare writes 0 for a cover.
        ChatGroupPrefs.setValue("PROFILE", "PICTURE_TYPE", Integer.valueOf(1));
        ChatGroupPrefs.setValue("PROFILE", "TOKEN", user.getToken());
        ChatGroupPrefs.setValue("PROFILE", "USER_UID", this.parent.arguments.getString("ARGS_USER_UID"));
        // Posting comes last, so the stored values are in place before the action dialog shows.
        this.activity.runOnUiThread(new IconDialogRunnable(this));
    }
}
