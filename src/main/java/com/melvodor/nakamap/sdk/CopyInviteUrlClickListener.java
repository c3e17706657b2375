/*
 * Requests the group's invite URL from the API when its row is tapped. The reply goes to the
 * callback the caller supplied, so any handling of the URL happens there.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupValue;

import java.util.HashMap;

public final class CopyInviteUrlClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupValue group;
    final ApiClient.ApiCallback callback;
    
    public CopyInviteUrlClickListener(ChatGroupInfoActivity act, GroupValue group, ApiClient.ApiCallback callback) {
        this.activity = act;
        this.group = group;
        this.callback = callback;
    }
    
    @Override
    public void onClick(View view) {
        Tracker.track("BUTTON-CHAT_GROUP_INFO_COPY_INVITE_URL");
        // A fresh map is built on each click. It carries the current user's token under "token"
        // and the group uid under "group".
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", this.activity.currentUser.getToken());
        params.put("group", this.group.getUid());
        ApiClient.getInviteUrl(params, this.callback);
    }
}
