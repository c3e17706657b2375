/*
 * Cancel button handler for the join-group dialog that SendMessageClickListener shows: it records
 * a tracking event and closes the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class JoinCancelListener implements View.OnClickListener {
    final SendMessageClickListener listener;
    final CustomDialog dialog;

    JoinCancelListener(SendMessageClickListener sendMessageClickListener, CustomDialog customDialog) {
        this.listener = sendMessageClickListener;
        this.dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        Tracker.track("BUTTON-CHAT_EDIT_JOIN_PUBLIC_CANCEL");
        // No join request and no send happen on this path.
        this.dialog.dismiss();
    }
}
