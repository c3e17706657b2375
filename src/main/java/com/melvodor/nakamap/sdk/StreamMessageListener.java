/*
 * Applies live stream events to a chat reply screen. New chats that reply to the shown parent are
 * added and update the reply count, and deleted chats are removed. After either event type the
 * list jumps to its end.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.value.ChatValue;

public final class StreamMessageListener implements StreamListener {
    final ChatReplyActivity activity;

    public StreamMessageListener(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(StreamMessage msg) {
        boolean isTransfered = true;
        String stream = msg.type;
        if ("chat".equals(stream)) {
            // Every chat event stamps the current time under a "userUid:groupUid" key, such as
            // "u1:g1", even when the chat is not a reply to this parent.
            ChatGroupPrefs.put("LAST_CHAT_AT", Session.getCurrentUser().getUid() + ":" + ChatReplyActivity.getGroupDetail(this.activity).getUid(), Long.valueOf(System.currentTimeMillis()), null);
            ChatValue chatValue = msg.chat;
            if (ChatReplyActivity.getParentChatId(this.activity).equals(chatValue.getReplyTo())) {
                ChatReplyActivity.getAdapter(this.activity).addChat(chatValue);
                ChatReplyActivity.updateReplyCount(this.activity, chatValue.getReplies().getCount());
            }
        } else if ("chat_deleted".equals(stream)) {
            ChatReplyActivity.getAdapter(this.activity).removeDeleted(msg.deleted);
        } else {
            // Other event types change nothing and leave the scroll position alone.
            isTransfered = false;
        }
        if (isTransfered) {
            ChatReplyActivity.getListView(this.activity).setSelectionFromTop(ChatReplyActivity.getListView(this.activity).getCount(), 0);
        }
    }
}
