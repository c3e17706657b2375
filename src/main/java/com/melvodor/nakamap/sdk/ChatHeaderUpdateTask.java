/*
 * Runnable that disables the holder's button and then applies the holder's group detail to the
 * holder's activity, using only data captured in one GroupDetailHolder.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class ChatHeaderUpdateTask implements Runnable {
    final ChatReplyActivity.GroupDetailHolder holder;

    public ChatHeaderUpdateTask(ChatReplyActivity.GroupDetailHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.button.setEnabled(false);
        holder.activity.applyGroupDetail(holder.groupDetail);
    }
}
