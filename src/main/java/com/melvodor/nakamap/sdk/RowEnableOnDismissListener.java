/*
 * Re-enables a list row whenever a dialog is dismissed, whatever caused the dismissal. The dialog
 * argument is ignored.
 */
package com.melvodor.nakamap.sdk;

import android.content.DialogInterface;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class RowEnableOnDismissListener implements
        DialogInterface.OnDismissListener {
    final ChatGroupInfoActivity activity;
    final ListRow row;

    public RowEnableOnDismissListener(ChatGroupInfoActivity activity, ListRow row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.row.setEnabled(true);
    }
}
