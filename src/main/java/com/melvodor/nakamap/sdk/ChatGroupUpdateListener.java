/*
 * Receives a GroupValue result and does not apply it on the calling thread: it posts a
 * ChatHeaderUpdater to the chat activity's UI thread, so the header changes there.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.value.GroupValue;

public final class ChatGroupUpdateListener implements ResultCallback {
    final ChatActivity activity;

    public ChatGroupUpdateListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onResult(Object result) {
        GroupValue group = (GroupValue) result;
        activity.runOnUiThread(new ChatHeaderUpdater(activity, group));
    }
}
