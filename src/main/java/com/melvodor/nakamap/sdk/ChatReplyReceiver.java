/*
 * Broadcast receiver for a chat reply screen that keeps the reply activity, hands the host
 * activity to ReceiverBase, and passes every broadcast straight to ReceiverBase.onReceive with no
 * handling of its own.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class ChatReplyReceiver extends ReceiverBase {
    final ChatReplyActivity activity;

    public ChatReplyReceiver(ChatReplyActivity activity, Activity host) {
        super(host);
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
