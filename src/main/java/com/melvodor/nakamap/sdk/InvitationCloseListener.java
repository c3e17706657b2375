/*
 * Click listener that finishes the invitation web view activity it was built with, whichever view
 * was clicked.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.invitation.InvitationWebViewActivity;

public final class InvitationCloseListener implements View.OnClickListener {
    final InvitationWebViewActivity activity;

    public InvitationCloseListener(InvitationWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
