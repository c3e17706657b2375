/*
 * Applies a fetched group to the info screen on the UI thread. It sets the members list and total
 * count on the owner's layout, then updates the delete-group row from the same group.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

final class GroupMembersUpdater implements Runnable {
    final GroupMembersRequestCallback owner;
    final ApiModels.GroupEnvelope response;

    GroupMembersUpdater(GroupMembersRequestCallback owner,
            ApiModels.GroupEnvelope response) {
        super();
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        response.group.getOwner();
        owner.membersLayout.setMembers(response.group.getMembers(), response.group.getMembersCount());
        ChatGroupInfoActivity.updateDeleteGroupRowFor(owner.activity,
                response.group);
    }
}
