/*
 * API callback for sending a chat reply: a response posts SendCompleteRunnable to the UI thread,
 * and both error overloads post SendErrorRunnable to re-enable the send button before passing the
 * error on to the base ApiCallback.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class ChatSendCallback extends ApiClient.ApiCallback {
    final ChatReplyActivity activity;

    public ChatSendCallback(ChatReplyActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        runOnUiThread(new SendCompleteRunnable(this));
    }

    @Override
    public final void onError(int i, String str) {
        enableSendButton();
        super.onError(i, str);
    }

    @Override
    public final void onError(Throwable th) {
        enableSendButton();
        super.onError(th);
    }

    private void enableSendButton() {
        runOnUiThread(new SendErrorRunnable(this));
    }
}
