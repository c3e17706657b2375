/*
 * Handles the add-friend button on the group info screen by tracking the tap and opening the
 * contact list for that group.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.activity.group.ContactListActivity;
import com.melvodor.libnakamap.value.GroupValue;

public final class AddFriendClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupValue group;
    
    public AddFriendClickListener(ChatGroupInfoActivity act, GroupValue group) {
        this.activity = act;
        this.group = group;
    }
    
    @Override
    public void onClick(View v) {
        Tracker.track("BUTTON-CHAT_GROUP_INFO_ADD_FRIEND");
        // The current user's uid goes first and the group's uid second. The activity's currentUser
        // must be set before any click.
        ContactListActivity.startContactsListFromChatGroupInfo(this.activity.currentUser.getUid(), this.group.getUid());
    }
}
