/*
 * Reloads the group list screen when a broadcast announces an account change; the receiver keeps
 * the activity passed to it and ignores every other action.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

/**
 * アカウントの変更をハンドリングします。
 * 画面の再読み込みを行うようにしています。
 * 
 * @see GroupListActivity_
 * @see BroadcastReceiver
 */
public final class AccountChangeReceiver extends BroadcastReceiver {
    final GroupListActivity_ activity;

    public AccountChangeReceiver(GroupListActivity_ act) {
        activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // The constant comes first, so a null action fails the match instead of throwing.
        if ("com.melvodor.libnakamap.activity.group.ON_ACCOUNT_CHANGE".equals(action)) {
            activity.reload();
        }
    }
}
