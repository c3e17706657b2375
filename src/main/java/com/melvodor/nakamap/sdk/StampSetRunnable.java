package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampSetRunnable
    implements Runnable
{
    final StampActivity activity;

    final StampLoader.Request.StampSet stampSet;

    public StampSetRunnable(StampActivity stampactivity, StampLoader.Request.StampSet stampset)
    {
        activity = stampactivity;
        stampSet = stampset;
    }

    public void run()
    {
        // Loads the stamp set on whichever thread this runnable is given to.
        stampSet.load();
    }
}
