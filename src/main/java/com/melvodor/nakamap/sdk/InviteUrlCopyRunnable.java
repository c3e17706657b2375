package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

/**
 * Runs on the UI thread and applies only the returned group's cover; other fields stay as they
 * are. The invitation URL goes to the clipboard.
 */
final class InviteUrlCopyRunnable implements Runnable {
    final InviteUrlCallback owner;
    final ApiModels.GroupInfoResponse response;
    
    InviteUrlCopyRunnable(InviteUrlCallback owner, ApiModels.GroupInfoResponse response) {
        super();
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        ChatGroupInfoActivity.applyGroupCover(owner.activity, response.group);
        ChatGroupInfoActivity.copyToClipboard(owner.activity, response.url);
    }
}
