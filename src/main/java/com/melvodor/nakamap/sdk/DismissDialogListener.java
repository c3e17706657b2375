/*
 * Click handler that dismisses the dialog given to it; the owner listener is stored alongside it.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class DismissDialogListener 
implements View.OnClickListener
{
	final AccuseAbuseClickListener owner;
	final CustomDialog dialog;
	DismissDialogListener(AccuseAbuseClickListener owner, CustomDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) 
	{
		dialog.dismiss();
	}
}
