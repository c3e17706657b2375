/*
 * API callback for requests whose reply carries no data. It overrides nothing, so both replies and
 * errors get the base callback's handling.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

public final class GroupInfoEmptyCallback extends ApiClient.ApiCallback<ApiModels.EmptyResponse> {
    final ChatGroupInfoActivity activity;
    
    public GroupInfoEmptyCallback(ChatGroupInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
