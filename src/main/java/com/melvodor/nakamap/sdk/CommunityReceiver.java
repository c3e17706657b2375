/*
 * Broadcast receiver for the community activity; onReceive passes every intent to ReceiverBase
 * unchanged, and the constructor hands the host activity to the base.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.community.CommunityActivity;

public final class CommunityReceiver extends ReceiverBase {
    final CommunityActivity activity;

    public CommunityReceiver(CommunityActivity communityActivity, Activity host) {
        super(host);
        this.activity = communityActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
