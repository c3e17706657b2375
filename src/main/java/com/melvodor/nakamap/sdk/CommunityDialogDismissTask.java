/*
 * Runnable that dismisses the dialog of the given DialogCallback and then navigates with the
 * stored bundle, so the dialog is closed before the next screen opens.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;

import com.melvodor.libnakamap.activity.community.CommunityActivity;

public final class CommunityDialogDismissTask implements Runnable {
    final Bundle bundle;
    final CommunityActivity.DialogCallback owner;

    public CommunityDialogDismissTask(CommunityActivity.DialogCallback owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        owner.dialog.dismiss();
        Navigator.navigate(bundle);
    }
}
