/*
 * Opens a confirmation dialog asking whether to tell friends about the group. OK dismisses the
 * dialog and sends the joined-group event through ConfirmDialogOkListener; Cancel only dismisses
 * it. Both button listeners receive this object so they can reach its activity.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;

public final class NotificationDialogClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final Context context;
    
    public NotificationDialogClickListener(ChatGroupInfoActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
    
    @Override
    public void onClick(View v) {
        final String message = this.activity.getString(ResourceHelper.getResourceId("string", "lobi_notification_tells_about_group"));
        // The dialog is built on the separate context field, while the message and button labels
        // are read from the activity's resources.
        final CustomDialog dialog = CustomDialog.createWithMessage(this.context, message);
        // setTitle is given the resource id itself rather than a resolved string.
        dialog.setTitle(ResourceHelper.getResourceId("string", "lobi_tell_your_friends__question"));
        dialog.setPositiveButton(this.activity.getString(android.R.string.ok), new ConfirmDialogOkListener(this, dialog));
        dialog.setNegativeButton(this.activity.getString(android.R.string.cancel), new ConfirmDialogCancelListener(this, dialog));
        dialog.show();
    }
}
