/*
 * Click listener that passes the group id and group detail fixed at construction to the activity's
 * startChatEditActivity on every click.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class ChatPostClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final String groupId;
    final GroupDetailValue group;

    public ChatPostClickListener(ChatActivity chatActivity, String str, GroupDetailValue groupDetailValue) {
        this.activity = chatActivity;
        this.groupId = str;
        this.group = groupDetailValue;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not used, so one listener can serve several views of the same group.
        this.activity.startChatEditActivity(this.groupId, this.group);
    }
}
