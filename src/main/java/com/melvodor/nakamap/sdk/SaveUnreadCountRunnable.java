package com.melvodor.nakamap.sdk;

/**
 * Stores the number of groups with unread chats for the fragment's user (run on a worker thread).
 */
final class SaveUnreadCountRunnable implements Runnable {
    final GroupListFragment fragment;

    final int count;

    SaveUnreadCountRunnable(GroupListFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public final void run() {
        GroupListFragment.saveUnreadCount(fragment, count);
    }
}
