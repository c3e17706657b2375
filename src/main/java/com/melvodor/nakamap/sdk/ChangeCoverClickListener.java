/*
 * Click handler for the change-cover button: it logs a tracker event, then hands a
 * CoverUploadPrepare to the ApiClient executor, which stores the upload settings and opens the
 * cover action dialog on the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class ChangeCoverClickListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    /**
     * Fragment arguments read later by CoverUploadPrepare, which takes ARGS_CURRENT_USER and
     * ARGS_USER_UID from them.
     */
    final Bundle arguments;

    public ChangeCoverClickListener(ProfileActivity.ProfileFragment fragment, Bundle arguments)
    {
        this.fragment = fragment;
        this.arguments = arguments;
    }

    @Override
    public final void onClick(View v)
    {
        Tracker.trackEvent("BUTTON-CHANGE_COVER");
        // The activity is captured at click time so the executor task can post back to it with
        // runOnUiThread.
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        ApiClient.getExecutor().execute(new CoverUploadPrepare(this, fragmentActivity));
    }
}
