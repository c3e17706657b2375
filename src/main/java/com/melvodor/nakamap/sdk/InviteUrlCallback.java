/*
 * Receives the answer to the group info screen's invitation URL request and passes it to
 * InviteUrlCopyRunnable on the UI thread, which updates the screen.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

public final class InviteUrlCallback extends ApiClient.ApiCallback {
    final ChatGroupInfoActivity activity;
    
    public InviteUrlCallback(ChatGroupInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(Object res) {
        // The callback is raw, so the answer is cast here.
        final ApiModels.GroupInfoResponse rsp = (ApiModels.GroupInfoResponse)res;
        this.runOnUiThread(new InviteUrlCopyRunnable(this, rsp));
    }
}
