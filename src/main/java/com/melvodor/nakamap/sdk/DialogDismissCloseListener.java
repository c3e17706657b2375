package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.CustomDialog;

/**
 * Handles a dialog button click; the flag decides whether MenuActivity hears that the dialog
 * closed.
 */
public final class DialogDismissCloseListener implements View.OnClickListener
{
    final MenuActivity activity;

    final CustomDialog dialog;

    final boolean closeActivity;

    public DialogDismissCloseListener(MenuActivity activity, CustomDialog dialog, boolean flag)
    {
        this.activity = activity;
        this.dialog = dialog;
        closeActivity = flag;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
        // Only when the activity stays open is MenuActivity notified; the dialog is dismissed
        // either way.
        if (!closeActivity)
        {
            MenuActivity.onDialogClosed(activity);
        }
    }
}
