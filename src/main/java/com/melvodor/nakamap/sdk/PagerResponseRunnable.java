package com.melvodor.nakamap.sdk;

/**
 * Runs on the UI thread and passes only the notifications list to the parent fragment.
 */
final class PagerResponseRunnable implements Runnable {
    final PagerResponseCallback callback;
    final ApiModels.ChatListResponse response;

    PagerResponseRunnable(PagerResponseCallback pagerResponseCallback, ApiModels.ChatListResponse chatListResponse) {
        this.callback = pagerResponseCallback;
        this.response = chatListResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PagerFragment.access$2100(this.callback.parent, this.response.notifications);
    }
}
