/*
 * Background task that records a cover upload in the PROFILE preferences (picture type 0, the
 * current user's token and the profiled user's uid), then posts CoverDialogRunnable to the UI
 * thread.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;

import com.melvodor.libnakamap.value.UserValue;

final class CoverUploadPrepare
    implements Runnable
{
    final ChangeCoverClickListener parent;
    final Activity activity;

    CoverUploadPrepare(ChangeCoverClickListener parent, Activity activity)
    {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        UserValue user = (UserValue)this.parent.arguments.getParcelable("ARGS_CURRENT_USER");
        // Type 0 marks a cover; IconUploadPrepare writes 1 for an icon.
        ChatGroupPrefs.setValue("PROFILE", "PICTURE_TYPE", Integer.valueOf(0));
        ChatGroupPrefs.setValue("PROFILE", "TOKEN", user.getToken());
        ChatGroupPrefs.setValue("PROFILE", "USER_UID", this.parent.arguments.getString("ARGS_USER_UID"));
        // Posting comes last, so the three values are stored before the action dialog appears.
        this.activity.runOnUiThread(new CoverDialogRunnable(this));
    }
}
