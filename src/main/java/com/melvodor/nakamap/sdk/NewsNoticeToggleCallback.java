package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class NewsNoticeToggleCallback extends com.melvodor.nakamap.sdk.ApiClient.ApiCallback
{
    final MenuActivity.NewsNoticeToggle holder;

    final ListRow row;

    /**
     * The checkbox state the request was made for; once a response arrives, subview 2 is set to
     * its opposite.
     */
    final boolean checked;

    final LoadingDialog dialog;

    public NewsNoticeToggleCallback(MenuActivity.NewsNoticeToggle toggle, Context context, ListRow row, boolean flag, LoadingDialog dialog)
    {
        super(context);
        holder = toggle;
        this.row = row;
        checked = flag;
        this.dialog = dialog;
    }

    public void onResponse(Object obj)
    {
        MenuActivity.NewsNoticeToggle.getActivity(holder).runOnUiThread(new NewsNoticeRowCheckRunnable(this));
    }
}
