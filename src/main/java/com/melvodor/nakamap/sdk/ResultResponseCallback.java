/*
 * API callback for a user selection request. After the base ApiCallback has handled the response,
 * the response goes to UserSelection.handleResponse on the selection activity's UI thread through
 * a ResultUiRunnable.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class ResultResponseCallback extends ApiClient.ApiCallback
{
    final MenuActivity.UserSelection holder;

    public ResultResponseCallback(MenuActivity.UserSelection holder, Context context)
    {
        super(context);
        this.holder = holder;
    }

    public void onResponse(Object obj)
    {
        obj = (ApiModels.ResponseValue)obj;
        super.onResponse(((ApiModels.ResponseValue) (obj)));
        MenuActivity.UserSelection.getActivity(holder).runOnUiThread(new ResultUiRunnable(this, ((ApiModels.ResponseValue) (obj))));
    }
}
