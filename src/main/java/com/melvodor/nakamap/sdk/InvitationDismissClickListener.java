/*
 * Click handler that only dismisses the dialog and does not finish the activity itself.
 * InvitationDismissListener finishes the activity when it is attached to the same dialog.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.invitation.InvitationActivity;
import com.melvodor.libnakamap.components.CustomDialog;

public final class InvitationDismissClickListener implements View.OnClickListener
{
	final InvitationActivity activity;
	final CustomDialog dialog;

	public InvitationDismissClickListener(final InvitationActivity activity_, final CustomDialog dialog_)
	{
		this.activity = activity_;
		this.dialog = dialog_;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
