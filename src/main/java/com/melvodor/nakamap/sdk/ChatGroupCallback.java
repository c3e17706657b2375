/*
 * Receives a result through ResultCallback, casts it to GroupValue and hands it to
 * ChatReplyActivity.setGroup for the captured activity, on whichever thread delivers the result.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.value.GroupValue;

public final class ChatGroupCallback implements ResultCallback {
    final ChatReplyActivity activity;

    public ChatGroupCallback(ChatReplyActivity chatReplyActivity) {
        this.activity = chatReplyActivity;
    }

    @Override
    public final void onResult(Object result) {
        // A result that is not a GroupValue throws ClassCastException here.
        GroupValue group = (GroupValue) result;
        ChatReplyActivity.setGroup(activity, group);
    }
}
