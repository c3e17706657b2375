/*
 * Broadcast receiver tied to a StampActivity that adds no handling of its own. Its onReceive only
 * defers to ActivityReceiver, which is built with the second activity argument.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampActivityReceiver extends ActivityReceiver
{
    final StampActivity activity;

    public StampActivityReceiver(StampActivity activity, Activity activity1)
    {
        super(activity1);
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
    }
}
