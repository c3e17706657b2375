/*
 * Runnable that only calls load on the captured StampSet, so the loading happens on whichever
 * thread or executor runs this runnable.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampSetRunnable
    implements Runnable
{
    final StampActivity activity;

    final StampLoader.Request.StampSet stampSet;

    public StampSetRunnable(StampActivity activity, StampLoader.Request.StampSet stampSet)
    {
        this.activity = activity;
        this.stampSet = stampSet;
    }

    public void run()
    {
        stampSet.load();
    }
}
