/*
 * Finishes a chat lookup started through a ChatGroupInfoListener: it reads that listener's
 * activity and loadGroup fields and either opens the chat or closes the activity.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

final class ChatOpenRunnable implements Runnable {
    final ChatGroupInfoListener listener;
    final GroupDetailValue groupDetailValue;

    ChatOpenRunnable(ChatGroupInfoListener chatGroupInfoListener, GroupDetailValue groupDetailValue) {
        this.listener = chatGroupInfoListener;
        this.groupDetailValue = groupDetailValue;
    }

    @Override
    public final void run() {
        // A null group detail finishes the activity, so showChat is only ever called with a
        // detail.
        if (this.groupDetailValue == null) {
            this.listener.activity.finish();
        } else {
            ChatActivity.showChat(this.listener.activity, this.groupDetailValue, this.listener.loadGroup);
        }
    }
}
