/*
 * Cancel button of the join-public dialog: records a tracking event, then closes both the loading
 * indicator and the dialog, sending no join request.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class JoinPublicCancelListener implements View.OnClickListener
{
	final LoadingDialog progress;
	final CustomDialog  dialog;
	final ChatAdapter   chatAdapter;

	JoinPublicCancelListener( ChatAdapter chatAdapter, LoadingDialog progress, CustomDialog dialog )
	{
		super();
		this.chatAdapter = chatAdapter;
		this.progress    = progress;
		this.dialog      = dialog;
	}

	@Override
	public final void onClick( View v )
	{
		Tracker.track( "BUTTON-CHAT_EDIT_JOIN_PUBLIC_CANCEL" );

		this.progress.dismiss();
		this.dialog.dismiss();
	}
}
