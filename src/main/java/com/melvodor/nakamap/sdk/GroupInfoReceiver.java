/*
 * Broadcast receiver for the group info screen that passes every intent on to ReceiverBase
 * unchanged. The activity reference it stores is not read here.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

public final class GroupInfoReceiver extends ReceiverBase {
    final ChatGroupInfoActivity activity;

    public GroupInfoReceiver(ChatGroupInfoActivity activity, Activity host) {
        super(host);
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
