package com.melvodor.nakamap.sdk;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

/**
 * Gives the create button back when the progress dialog of a create goes: after a failed create
 * the user can try again.
 *
 * @see CreateNewGroupActivity
 * @see EnableCreateButtonRunnable
 */
public final class CreateGroupHandler extends Handler implements DialogInterface.OnDismissListener {
    final CreateNewGroupActivity activity;

    public CreateGroupHandler(CreateNewGroupActivity act) {
        super(Looper.getMainLooper());
        activity = act;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        post(new EnableCreateButtonRunnable(this));
    }
}
