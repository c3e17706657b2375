/*
 * Click handler that dismisses its dialog and then finishes the activity; the clicked view is
 * never read, so a null view is fine.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class CancelFinishClickListener implements View.OnClickListener
{
	final CustomDialog dialog;
	final Activity activity;

	CancelFinishClickListener(final CustomDialog dialog_, final Activity activity_)
	{
		this.dialog = dialog_;
		this.activity = activity_;
	}

	@Override
	public final void onClick(final View view) {
		// The dialog closes first, so it is not left attached to the finishing activity's window.
		this.dialog.dismiss();
		this.activity.finish();
	}
}
