/*
 * Result callback that carries the result value to the UI thread, where StampSelectRunnable
 * rebuilds the tabs and picks a page from it.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampResultCallback
    implements ResultCallback<Object>
{
    final StampActivity activity;

    public StampResultCallback(StampActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj)
    {
        activity.runOnUiThread(new StampSelectRunnable(this, obj));
    }
}
