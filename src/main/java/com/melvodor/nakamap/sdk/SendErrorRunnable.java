/*
 * After a failed send, only re-enables the send button; the typed text and image preview are left
 * as they were.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

final class SendErrorRunnable implements Runnable {
    final ChatSendCallback callback;

    SendErrorRunnable(ChatSendCallback chatSendCallback) {
        this.callback = chatSendCallback;
    }

    @Override
    public final void run() {
        ChatReplyActivity.getSendButton(this.callback.activity).setEnabled(true);
    }
}
