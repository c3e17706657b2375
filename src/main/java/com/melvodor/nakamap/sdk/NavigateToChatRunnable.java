/*
 * Opens the chat of the newly created group from the given bundle, then dismisses the progress
 * dialog of the creation screen and finishes that screen.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

/**
 * チャット画面へ遷移します
 * 
 * @see CreateNewGroupActivity
 * @see CreateGroupCallback
 */
final class NavigateToChatRunnable implements Runnable {
    final CreateGroupCallback parent;

    final Bundle bundle;

    NavigateToChatRunnable(CreateGroupCallback parent, Bundle bundle) {
        this.parent = parent;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        // The bundle carries the path, gid and stream host set by CreateGroupCallback.
        Navigator.open(bundle);

        CreateNewGroupActivity.getProgressDialog(parent.activity).dismiss();
        parent.activity.finish();
    }
}
