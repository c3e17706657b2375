/*
 * Hands each result, with this callback, to a ReplyLastUpdatedRunnable run on hostActivity's main
 * thread.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class ReplyLastUpdatedCallback implements ResultCallback<Object> {
    final ChatReplyActivity activity;
    final Activity hostActivity;

    public ReplyLastUpdatedCallback(ChatReplyActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onResult(Object obj) {
        // runOnUiThread runs the runnable at once when called on the main thread, and posts it
        // otherwise.
        this.hostActivity.runOnUiThread(new ReplyLastUpdatedRunnable(this, obj));
    }
}
