/*
 * Answers the group info screen's members layout when it asks for members. It requests the
 * screen's group with its members from the server, using the current user's token, and passes the
 * answer to the callback given at construction.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.activity.chat.ChatGroupInfoMembersLayout;

import java.util.HashMap;

public final class GroupMembersLoader implements ChatGroupInfoMembersLayout.OnRequestMembersListener {
    final ChatGroupInfoActivity activity;
    final ApiClient.ApiCallback callback;
    
    public GroupMembersLoader(ChatGroupInfoActivity activity, ApiClient.ApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    
    @Override
    public void onRequestMembers(int count) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", this.activity.currentUser.getToken());
        params.put("uid", this.activity.groupId);
        // "count" is always "1"; the number of members the layout asked for goes in
        // "members_count".
        params.put("count", "1");
        params.put("members_count", String.valueOf(count));
        ApiClient.getGroupWithMembers(params, this.callback);
    }
}
