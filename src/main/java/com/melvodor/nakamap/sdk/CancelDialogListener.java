/*
 * Negative-button handler for the add-friend confirmation dialog built by
 * ProfileAddFriendClickListener; it only dismisses the dialog, so no request is sent and no
 * loading dialog appears.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class CancelDialogListener
    implements View.OnClickListener
{
    final ProfileAddFriendClickListener parent;
    final CustomDialog dialog;

    CancelDialogListener(ProfileAddFriendClickListener parent, CustomDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        this.dialog.dismiss();
    }
}
