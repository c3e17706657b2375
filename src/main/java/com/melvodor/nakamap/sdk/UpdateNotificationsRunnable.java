/*
 * Carries one notifications response to the group list screen: the constructor keeps a callback
 * and the response, and run hands the response's notifications, with the callback's activity, to
 * GroupListActivity_.updateNotifications.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

/**
 * 通知数を更新します
 * 
 * @see GroupListActivity_
 * @see ApiModels.NotificationsResponse
 */
final class UpdateNotificationsRunnable implements Runnable {
    final NotificationsCallback callback;

    final ApiModels.NotificationsResponse response;

    UpdateNotificationsRunnable(NotificationsCallback callback, ApiModels.NotificationsResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        GroupListActivity_.updateNotifications(callback.activity, response.notifications);
    }
}
