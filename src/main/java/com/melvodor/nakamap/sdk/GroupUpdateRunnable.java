/*
 * Holds a reply activity and a group value and, when run, applies that group to the activity
 * through the static applyGroup, so the update can be posted and run later.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.value.GroupValue;

public final class GroupUpdateRunnable implements Runnable {
    final ChatReplyActivity activity;
    final GroupValue group;

    public GroupUpdateRunnable(ChatReplyActivity activity, GroupValue group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final void run() {
        ChatReplyActivity.applyGroup(this.activity, this.group);
    }
}
