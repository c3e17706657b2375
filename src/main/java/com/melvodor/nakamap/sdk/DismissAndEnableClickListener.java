/*
 * Dialog button handler that closes the dialog and then re-enables the list row given at
 * construction, so that row can be tapped again.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ListRow;

public final class DismissAndEnableClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final CustomDialog dialog;
    final ListRow row;
    
    public DismissAndEnableClickListener(ChatGroupInfoActivity activity, CustomDialog dialog, ListRow row) {
        this.activity = activity;
        this.dialog = dialog;
        this.row = row;
    }
    
    @Override
    public void onClick(View v) {
        // Dismissal comes before re-enabling. The activity field is stored but not read in this
        // handler.
        this.dialog.dismiss();
        this.row.setEnabled(true);
    }
}
