/*
 * Receives a chat list result and moves its handling to the reply activity's UI thread by posting
 * a ReplyCountRunnable built from this callback and the list.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

import java.util.List;

public final class ChatListCallback implements ResultCallback {
    final ChatReplyActivity activity;

    public ChatListCallback(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        List chatLine = (List) obj;
        this.activity.runOnUiThread(new ReplyCountRunnable(this, chatLine));
    }
}
