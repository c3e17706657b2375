/*
 * Reset callback for a chat reply screen that wipes the activity's chats and the application-wide
 * ChatStore, then asks the activity to load chats again.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class ChatResetListener implements ResetHelper.ResetCallback {
    final ChatReplyActivity activity;

    public ChatResetListener(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReset() {
        ChatReplyActivity.resetChats(this.activity);
        // The store is emptied before loadChats runs, so the reload starts with nothing stored.
        ChatStore.getInstance(this.activity.getApplicationContext()).clear();
        this.activity.loadChats();
    }
}
