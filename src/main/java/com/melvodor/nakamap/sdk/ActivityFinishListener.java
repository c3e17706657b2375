/*
 * Click handler that closes the held MenuActivity by calling finish on it, whichever view was
 * clicked.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class ActivityFinishListener implements View.OnClickListener
{
    final MenuActivity activity;

    public ActivityFinishListener(MenuActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
