/*
 * Button handler for a profile-fragment dialog whose only effect is dismissing the CustomDialog
 * given to its constructor, so wiring it to a button makes that button close the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

public final class CloseDialogListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final CustomDialog dialog;

    public CloseDialogListener(ProfileActivity.ProfileFragment fragment, CustomDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        this.dialog.dismiss();
    }
}
