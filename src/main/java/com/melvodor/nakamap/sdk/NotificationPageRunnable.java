package com.melvodor.nakamap.sdk;

/**
 * Runs on the UI thread and passes only the notifications list to the parent fragment.
 */
final class NotificationPageRunnable implements Runnable {
    final NotificationPageCallback callback;
    final ApiModels.NotificationsResponse response;

    NotificationPageRunnable(NotificationPageCallback callback, ApiModels.NotificationsResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        NotificationPopup.onNotificationsLoaded(this.callback.parent, this.response.notifications);
    }
}
