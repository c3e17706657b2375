package com.melvodor.nakamap.sdk;

/**
 * Runs on the UI thread and passes only the notifications list to the parent fragment.
 */
final class NotificationPageRunnable implements Runnable {
    final NotificationPageCallback callback;
    final ApiModels.ChatListResponse response;

    NotificationPageRunnable(NotificationPageCallback callback, ApiModels.ChatListResponse chatListResponse) {
        this.callback = callback;
        this.response = chatListResponse;
    }

    @Override
    public final void run() {
        NotificationPopup.onNotificationsLoaded(this.callback.parent, this.response.notifications);
    }
}
