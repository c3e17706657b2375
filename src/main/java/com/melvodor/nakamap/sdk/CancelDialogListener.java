package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

/**
 * Cancel button of the add-friend dialog. It only closes the dialog and sends no request.
 */
final class CancelDialogListener
    implements View.OnClickListener
{
    final ProfileAddFriendClickListener parent;
    final CustomDialog dialog;

    CancelDialogListener(ProfileAddFriendClickListener paramAddFriendClickListener2, CustomDialog paramCustomDialog)
    {
        this.parent = paramAddFriendClickListener2;
        this.dialog = paramCustomDialog;
    }

    @Override
    public final void onClick(View paramView)
    {
        this.dialog.dismiss();
    }
}
