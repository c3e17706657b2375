package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class FriendsNoticeToggleCallback extends com.melvodor.nakamap.sdk.ApiClient.ApiCallback
{
    final MenuActivity.FriendsNoticeToggle holder;

    final ListRow row;

    final boolean checked;

    final LoadingDialog dialog;

    public FriendsNoticeToggleCallback(MenuActivity.FriendsNoticeToggle toggle, Context context, ListRow listrow, boolean flag, LoadingDialog loadingdialog)
    {
        super(context);
        holder = toggle;
        row = listrow;
        checked = flag;
        dialog = loadingdialog;
    }

    public void onResponse(Object obj)
    {
        // Unlike the news and push callbacks, this posts through the callback's own runOnUiThread, not the
        // toggle's activity.
        runOnUiThread(new FriendsNoticeRowCheckRunnable(this));
    }
}
