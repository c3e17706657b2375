/*
 * Callback for a group request whose reply fills the members panel of the group info screen. A
 * reply is cast to GroupEnvelope and handed to GroupMembersUpdater on the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.activity.chat.ChatGroupInfoMembersLayout;

public final class GroupMembersRequestCallback extends ApiClient.ApiCallback {
    final ChatGroupInfoActivity activity;
    final ChatGroupInfoMembersLayout membersLayout;
    
    public GroupMembersRequestCallback(ChatGroupInfoActivity activity, Context context, ChatGroupInfoMembersLayout membersLayout) {
        super(context);
        this.activity = activity;
        this.membersLayout = membersLayout;
    }

    @Override
    public void onError(int status, String error) {
        // Errors are passed on with the HTTP-like status, the current user's uid and the
        // activity's group id. The error string is not passed.
        ErrorHandler.handleError(this.activity, status, this.activity.currentUser.getUid(), this.activity.groupId);
    }
    @Override
    public void onResponse(Object res) {
        // Any reply that is not a GroupEnvelope fails this cast.
        final ApiModels.GroupEnvelope rsp = (ApiModels.GroupEnvelope)res;
        this.runOnUiThread(new GroupMembersUpdater(this, rsp));
        
    }
}
