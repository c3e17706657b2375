/*
 * Runnable posted by the report callback to show the report-done message as a short toast in the
 * chat adapter's activity.
 */
package com.melvodor.nakamap.sdk;

import android.widget.Toast;

final class ReportToastRunnable implements Runnable
{
	final String         msgReported;
	final ReportCallback callback;

	ReportToastRunnable( ReportCallback callback, String msgReported )
	{
		this.callback    = callback;
		this.msgReported = msgReported;
	}

	@Override
	public final void run()
	{
		Toast.makeText( this.callback.listener.chatAdapter.activity, this.msgReported, Toast.LENGTH_SHORT ).show();
	}
}
