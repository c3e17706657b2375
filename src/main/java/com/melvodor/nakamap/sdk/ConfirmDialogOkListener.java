/*
 * OK handler for the confirmation dialog built by NotificationDialogClickListener.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;

final class ConfirmDialogOkListener implements View.OnClickListener {
    final NotificationDialogClickListener owner;
    final CustomDialog dialog;
    
    ConfirmDialogOkListener(NotificationDialogClickListener owner, CustomDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the event is sent. The event uses the owner's activity
        // and its current groupId, so that id must be set.
        this.dialog.dismiss();
        ChatGroupInfoActivity.sendJoinedGroupEvent(owner.activity, owner.activity.groupId);
    }
}
