/*
 * Runnable that copies a group's state into the chat activity, passes the group to the chat list
 * header, and sets the chat title to the group name.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.activity.chat.ChatListHeaderComponent;
import com.melvodor.libnakamap.value.GroupValue;

public final class ChatHeaderUpdater implements Runnable {
    final ChatActivity activity;
    final GroupValue group;
    
    public ChatHeaderUpdater(ChatActivity activity, GroupValue group) {
        this.activity = activity;
        this.group = group;
    }
    
    @Override
    public void run() {
        final ChatListHeaderComponent header = ChatActivity.getHeaderComponentRef(this.activity).get();
        // The header reference can yield null. In that case the whole update is skipped, including
        // the group state and the title.
        if (null != header) {
            ChatActivity.setGroupState(this.activity, this.group.getState());
            header.setGroup(this.group);
            this.activity.setChatTitle(this.group.getName());
        }
    }
}
