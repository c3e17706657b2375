package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

/**
 * Ties a screen to its route path. Registered, it hears {@link Navigator#ACTION_OPEN_PATH}: when a
 * screen announces a path above this screen's path ("/" is above every other path, "/chat" is above
 * "/chat/info"), the host screen closes, so that screen is on top again.
 */
public class ReceiverBase extends BroadcastReceiver {

    protected final Activity hostActivity;

    /** The route path of the host screen (its intent's "path" extra), read by register(). */
    protected String path;

    public ReceiverBase(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void register() {
        path = hostActivity.getIntent().getStringExtra("path");
        NakamapBroadcastManager.getInstance(hostActivity.getApplicationContext())
                .registerReceiver(this, new IntentFilter(Navigator.ACTION_OPEN_PATH));
    }

    public void unregister() {
        NakamapBroadcastManager.getInstance(hostActivity.getApplicationContext()).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Navigator.ACTION_OPEN_PATH.equals(intent.getAction())
                && isBelow(path, intent.getStringExtra("path"))) {
            hostActivity.finish();
        }
    }

    /** Whether mine is a path under the opened one. */
    private static boolean isBelow(String mine, String opened) {
        if (mine == null || opened == null || mine.equals(opened)) {
            return false;
        }
        return mine.startsWith(opened.endsWith("/") ? opened : opened + "/");
    }
}
