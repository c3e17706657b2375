/*
 * Handles the answer to the delete request that DeleteGroupClickListener sends. On success the
 * group leaves the user's cache and the app navigates to the root path.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

final class DeleteGroupCallback extends ApiClient.ApiCallback<ApiModels.DeleteGroupResponse> {
    final DeleteGroupClickListener owner;
    
    DeleteGroupCallback(DeleteGroupClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }
    
    @Override
    public void onError(int status, String error) {
        // ErrorHandler runs before the base handling, so on a 404 the group is dropped and the
        // activity finishes first.
        ErrorHandler.handleError(owner.activity, status, owner.activity.currentUser.getUid(), owner.activity.groupId);
        super.onError(status, error);
    }

    @Override
    public void onResponse(ApiModels.DeleteGroupResponse res) {
        // A response without success gets only the base handling.
        if(res.success) {
            ChatGroupInfoActivity.removeGroupFromCache(this.owner.group, this.owner.activity.currentUser.getUid());
            Navigator.navigateTo("/");
        }
        super.onResponse(res);
    }
}
