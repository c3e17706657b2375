package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class ListRowCallbackTwo extends com.melvodor.nakamap.sdk.ApiClient.ApiCallback
{
    final MenuActivity.SettingToggleTwo holder;

    final ListRow row;

    final boolean checked;

    final LoadingDialog dialog;

    public ListRowCallbackTwo(MenuActivity.SettingToggleTwo toggle, Context context, ListRow listrow, boolean flag, LoadingDialog loadingdialog)
    {
        super(context);
        holder = toggle;
        row = listrow;
        checked = flag;
        dialog = loadingdialog;
    }

    public void onResponse(Object obj)
    {
        // Unlike One and Three, this posts through the callback's own runOnUiThread, not the
        // toggle's activity.
        runOnUiThread(new RowCheckRunnableTwo(this));
    }
}
