/*
 * When the dialog is dismissed by any means, it calls PictureChooser.clear for the invitation
 * activity and then finishes that activity.
 */
package com.melvodor.nakamap.sdk;

import android.content.DialogInterface;

import com.melvodor.libnakamap.activity.invitation.InvitationActivity;

public final class InvitationDismissListener implements DialogInterface.OnDismissListener
{
	final InvitationActivity activity;

	public InvitationDismissListener(final InvitationActivity activity_)
	{
		this.activity = activity_;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog)
	{
		PictureChooser.clear(activity);
		this.activity.finish();
	}
}
