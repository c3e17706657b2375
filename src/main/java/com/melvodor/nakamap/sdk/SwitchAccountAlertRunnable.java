/*
 * Runnable that builds and shows the account switch alert, so it can be posted to run on the UI
 * thread. It creates a CustomDialog from the activity and the stored string, sets the
 * switch-account title resource and adds an OK button that calls the given listener.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class SwitchAccountAlertRunnable implements Runnable
{
	final Activity activity;
	final String title;
	final View.OnClickListener listener;

	SwitchAccountAlertRunnable(final Activity activity_, final String title_, final View.OnClickListener listener_)
	{
		this.activity = activity_;
		this.title = title_;
		this.listener = listener_;
	}

	@Override
	public final void run() {
		final CustomDialog dialog = CustomDialog.create(this.activity, this.title);
		dialog.setTitle(ResourceHelper.getId("string", "lobi_klm_switch_account_alert_title"));
		dialog.setPositiveButton(this.activity.getString(ResourceHelper.getId("string", "lobi_ok")), this.listener);
		dialog.show();
	}
}
