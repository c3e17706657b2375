/*
 * When run, it fires the wrapped click listener with a null view, so that listener must not read
 * its view.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class ClickRunnable implements Runnable
{
	final View.OnClickListener listener;

	ClickRunnable(final View.OnClickListener listener_)
	{
		this.listener = listener_;
	}

	@Override
	public final void run() {
		listener.onClick(null);
	}
}
