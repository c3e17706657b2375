package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Callback for a notifications page request. A successful response reaches the fragment on the UI
 * thread.
 */
final class NotificationPageCallback extends ApiClient.ApiCallback {
    final NotificationPopup parent;

    NotificationPageCallback(NotificationPopup popup, Context context) {
        super(context);
        this.parent = popup;
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onError(int statusCode, String responseText) {
        super.onError(statusCode, responseText);
    }

    @Override
    public final void onResponse(Object obj) {
        // The response must be a NotificationsResponse; any other type throws ClassCastException.
        ApiModels.NotificationsResponse response = (ApiModels.NotificationsResponse) obj;
        runOnUiThread(new NotificationPageRunnable(this, response));
    }
}
