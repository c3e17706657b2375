package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class PushNoticeToggleCallback extends com.melvodor.nakamap.sdk.ApiClient.ApiCallback
{
    final MenuActivity.PushNoticeToggle holder;

    final ListRow row;

    final boolean checked;

    final LoadingDialog dialog;

    public PushNoticeToggleCallback(MenuActivity.PushNoticeToggle toggle, Context context, ListRow listrow, boolean flag, LoadingDialog loadingdialog)
    {
        super(context);
        holder = toggle;
        row = listrow;
        checked = flag;
        dialog = loadingdialog;
    }

    /**
     * Any response leads to the checkbox update; the response object itself is never read.
     */
    public void onResponse(Object obj)
    {
        MenuActivity.PushNoticeToggle.getActivity(holder).runOnUiThread(new PushNoticeRowCheckRunnable(this));
    }
}
