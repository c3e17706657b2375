/*
 * Callback of the friends-notice toggle request: when a response arrives it posts
 * FriendsNoticeRowCheckRunnable, which reads this callback's row, flag and loading dialog to
 * update the checkbox and close the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class FriendsNoticeToggleCallback extends com.melvodor.nakamap.sdk.ApiClient.ApiCallback
{
    final MenuActivity.FriendsNoticeToggle holder;

    final ListRow row;

    /**
     * Once the request answers, the row's checkbox is set to the inverse of this flag, not to the
     * flag itself.
     */
    final boolean checked;

    final LoadingDialog dialog;

    public FriendsNoticeToggleCallback(MenuActivity.FriendsNoticeToggle toggle, Context context, ListRow row, boolean flag, LoadingDialog dialog)
    {
        super(context);
        holder = toggle;
        this.row = row;
        checked = flag;
        this.dialog = dialog;
    }

    public void onResponse(Object obj)
    {
        // Unlike the news and push callbacks, this posts through the callback's own runOnUiThread, not the
        // toggle's activity.
        runOnUiThread(new FriendsNoticeRowCheckRunnable(this));
    }
}
