package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.community.CommunityActivity;

public final class CommunityReceiver extends ReceiverBase {
    final CommunityActivity activity;

    public CommunityReceiver(CommunityActivity communityActivity, Activity activity2) {
        super(activity2);
        this.activity = communityActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
