/*
 * Handles the answer to a push-notice toggle request: on any response it posts
 * PushNoticeRowCheckRunnable to the toggle's activity UI thread, and that runnable reads this
 * callback's row, flag and dialog.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class PushNoticeToggleCallback extends com.melvodor.nakamap.sdk.ApiClient.ApiCallback
{
    final MenuActivity.PushNoticeToggle holder;

    final ListRow row;

    /**
     * The runnable sets the row's checkbox to the opposite of this flag.
     */
    final boolean checked;

    final LoadingDialog dialog;

    public PushNoticeToggleCallback(MenuActivity.PushNoticeToggle toggle, Context context, ListRow row, boolean flag, LoadingDialog dialog)
    {
        super(context);
        holder = toggle;
        this.row = row;
        checked = flag;
        this.dialog = dialog;
    }

    /**
     * Any response leads to the checkbox update; the response object itself is never read.
     */
    public void onResponse(Object obj)
    {
        MenuActivity.PushNoticeToggle.getActivity(holder).runOnUiThread(new PushNoticeRowCheckRunnable(this));
    }
}
