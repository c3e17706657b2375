/*
 * Forwards each broadcast to the chat activity's broadcast handler, unless the activity reports
 * its receiver as paused.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class ChatReceiver extends BroadcastReceiver {
	
	final ChatActivity chatActivity;

    public ChatReceiver(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast that arrives while the receiver is paused is dropped, not queued for later.
        if (!ChatActivity.isReceiverPaused(chatActivity)) {
        	ChatActivity.getBroadcastHandler(chatActivity).handleBroadcast(context, intent);
        }
    }
}
