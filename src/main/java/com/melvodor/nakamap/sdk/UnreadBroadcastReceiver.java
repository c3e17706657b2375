package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

/**
 * The badge's receiver of "received_new_message" and "access_token_fetched": shows the unread
 * count that the shared client has now.
 */
public final class UnreadBroadcastReceiver extends BroadcastReceiver {

    final NakamapBadgeView view;

    public UnreadBroadcastReceiver(NakamapBadgeView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        view.setBadgeValue(Nakamap.sharedClient().badgeValue());
    }
}
