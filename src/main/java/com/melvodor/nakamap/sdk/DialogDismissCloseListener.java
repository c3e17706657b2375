package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.CustomDialog;

/**
 * Handles a dialog button click; skipUserRefresh decides whether MenuActivity hears that the dialog
 * closed.
 */
public final class DialogDismissCloseListener implements View.OnClickListener
{
    final MenuActivity activity;

    final CustomDialog dialog;

    final boolean skipUserRefresh;

    public DialogDismissCloseListener(MenuActivity activity, CustomDialog dialog, boolean skipUserRefresh)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.skipUserRefresh = skipUserRefresh;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
        // Unless skipUserRefresh is set, MenuActivity is notified; the dialog is dismissed either
        // way.
        if (!skipUserRefresh)
        {
            MenuActivity.onDialogClosed(activity);
        }
    }
}
