/*
 * Handles the answer to the leave request sent by LeaveGroupConfirmListener. It reads the screen,
 * the user and the group through that owner.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

final class LeaveGroupCallback extends ApiClient.ApiCallback<ApiModels.LeaveGroupResponse> {
    final LeaveGroupConfirmListener owner;
    
    LeaveGroupCallback(LeaveGroupConfirmListener owner, Context context) {
        super(context);
        this.owner = owner;
    }
    
    @Override
    public void onError(int status, String error) {
        // The error goes to ErrorHandler with the status, the user's uid and the screen's group id
        // before the base class handles it.
        ErrorHandler.handleError(owner.activity, status, owner.activity.currentUser.getUid(), owner.activity.groupId);
        super.onError(status, error);
    }

    @Override
    public void onResponse(ApiModels.LeaveGroupResponse res) {
        // Only a successful leave removes the group from the user's cache and goes to "/".
        // Otherwise the screen stays as it is.
        if(res.success) {
            final String id = this.owner.activity.currentUser.getUid();
            ChatGroupInfoActivity.removeGroupFromCache(this.owner.group, id);
            Navigator.navigateTo("/");
        }
        super.onResponse(res);
    }
}
