package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class ListRowCallbackThree extends com.melvodor.nakamap.sdk.ApiClient.ApiCallback
{
    final MenuActivity.SettingToggleThree holder;

    final ListRow row;

    final boolean checked;

    final LoadingDialog dialog;

    public ListRowCallbackThree(MenuActivity.SettingToggleThree toggle, Context context, ListRow listrow, boolean flag, LoadingDialog loadingdialog)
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
        MenuActivity.SettingToggleThree.getActivity(holder).runOnUiThread(new RowCheckRunnableThree(this));
    }
}
