/*
 * Callback for the selected-users post. On response it schedules a DialogDismissRunnable on the
 * selection activity's UI thread, reaching that activity through parent.parent.holder.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

final class UserRequestCallback extends com.melvodor.nakamap.sdk.ApiClient.ApiCallback
{
    final UserRequestRunnable parent;

    final LoadingDialog dialog;

    UserRequestCallback(UserRequestRunnable parent, Context context, LoadingDialog dialog)
    {
        super(context);
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onResponse(Object obj)
    {
        MenuActivity.UserSelection.getActivity(parent.parent.holder).runOnUiThread(new DialogDismissRunnable(this));
    }
}
