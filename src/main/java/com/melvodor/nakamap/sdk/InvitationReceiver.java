/*
 * Receiver for the invitation web view screen. Its onReceive defers entirely to ReceiverBase,
 * which is built from the second constructor argument, while the first argument is kept in the
 * activity field.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.invitation.InvitationWebViewActivity;

public final class InvitationReceiver extends ReceiverBase
{
	final InvitationWebViewActivity activity;

	public InvitationReceiver(final InvitationWebViewActivity activity,
			final Activity activity_)
	{
		super(activity_);
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		super.onReceive(context, intent);
	}
}
