/*
 * When run, sets the callback's activity's reply count to the size of the list it was given.
 */
package com.melvodor.nakamap.sdk;

import java.util.List;

final class ReplyCountRunnable implements Runnable {
    final ChatListCallback callback;
    final List list;

    ReplyCountRunnable(ChatListCallback chatListCallback, List list) {
        this.callback = chatListCallback;
        this.list = list;
    }

    @Override
    public final void run() {
        this.callback.activity.setReplyCount(this.list.size());
    }
}
