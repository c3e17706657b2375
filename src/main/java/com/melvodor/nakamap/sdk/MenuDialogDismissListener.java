package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.CustomDialog;

/**
 * Button handler that only dismisses the dialog; it never calls MenuActivity.onDialogClosed.
 */
public final class MenuDialogDismissListener implements View.OnClickListener
{
    final MenuActivity activity;

    final CustomDialog dialog;

    public MenuDialogDismissListener(MenuActivity activity, CustomDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
