/*
 * Click handler that dismisses the dialog and then finishes the activity, in that order; the
 * clicked view is never used.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class DismissAndFinishClickListener implements View.OnClickListener
{
	final CustomDialog dialog;
	final Activity activity;

	DismissAndFinishClickListener(final CustomDialog dialog_, final Activity activity_)
	{
		this.dialog = dialog_;
		this.activity = activity_;
	}

	@Override
	public final void onClick(final View view) {
		this.dialog.dismiss();
		this.activity.finish();
	}
}
