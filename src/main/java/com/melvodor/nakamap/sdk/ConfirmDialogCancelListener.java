/*
 * Cancel handler for the confirmation dialog built by NotificationDialogClickListener. It only
 * dismisses the dialog and leaves the owner untouched, so no joined-group event is sent.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class ConfirmDialogCancelListener implements View.OnClickListener {
    final NotificationDialogClickListener owner;
    final CustomDialog dialog;
    
    ConfirmDialogCancelListener(NotificationDialogClickListener owner, CustomDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
