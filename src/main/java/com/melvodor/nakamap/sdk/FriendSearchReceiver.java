package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.friend.SearchFriendActivity;

/**
 * Receiver for the friend search screen. onReceive adds nothing to ReceiverBase, which gets the
 * second activity argument.
 */
public final class FriendSearchReceiver extends ReceiverBase {
    final SearchFriendActivity activity;

    public FriendSearchReceiver(SearchFriendActivity activity, Activity host) {
        super(host);
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
