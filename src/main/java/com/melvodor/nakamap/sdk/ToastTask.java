/*
 * Runnable that shows a short toast with the given message on the activity reached through its
 * owner's owner.
 */
package com.melvodor.nakamap.sdk;

import android.widget.Toast;

final class ToastTask
implements Runnable
{
	final AccuseAbuseCallback owner;
	final String message;
	ToastTask(AccuseAbuseCallback owner, String message) 
	{
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(owner.owner.activity, message, Toast.LENGTH_SHORT)
			.show();	
	}
}
