/*
 * Handles the answer to a notifications request. Both error paths go to the base callback
 * unchanged, and a response is handed with this callback to an UpdateNotificationsRunnable passed
 * to runOnUiThread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

/**
 * 
 * @see ApiClient.ApiCallback 通信時のコールバックを定義したクラス
 */
public final class NotificationsCallback extends ApiClient.ApiCallback {

    final GroupListActivity_ activity;

    public NotificationsCallback(GroupListActivity_ act, Context c) {
        super(c);
        activity = act;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public final void onResponse(Object t) {
        // The cast throws ClassCastException if the answer is not a NotificationsResponse.
        ApiModels.NotificationsResponse response = (ApiModels.NotificationsResponse) t;

        runOnUiThread(new UpdateNotificationsRunnable(this, response));
    }
}
