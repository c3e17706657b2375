/*
 * Listens on the library's broadcast manager for account change, group update, open path and terms
 * acceptance actions for the group list activity. On register it reads the path extra from the
 * host activity's intent, subscribes, and then synchronously broadcasts an open path intent
 * carrying that path. Received intents go to ActivityReceiver first.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

public final class GroupListBroadcastReceiver extends ActivityReceiver {

    final GroupListActivity_ activity;

    public GroupListBroadcastReceiver(GroupListActivity_ act, Activity host) {
        super(host);
        activity = act;
    }

    @Override
    public final void register() {
        path = hostActivity.getIntent().getStringExtra("path");

        NakamapBroadcastManager instance = NakamapBroadcastManager.getInstance(hostActivity.getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        
        intentFilter.addAction(Navigator.ACTION_ACCOUNT_CHANGED);
        intentFilter.addAction(Navigator.ACTION_GROUP_UPDATED);
        intentFilter.addAction(Navigator.ACTION_OPEN_PATH);
        intentFilter.addAction("onAcceptTermsOfUse");

        // Registration comes before the synchronous broadcast, so the open path intent is sent
        // only once this receiver's filter already includes that action.
        instance.registerReceiver(this, intentFilter);
        instance.sendBroadcastSync(new Intent(Navigator.ACTION_OPEN_PATH).putExtra("path", path));

    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String action = intent.getAction();

        if (Navigator.ACTION_OPEN_PATH.equals(action)) {
            intent.getStringExtra("path");
        }
    }

}
