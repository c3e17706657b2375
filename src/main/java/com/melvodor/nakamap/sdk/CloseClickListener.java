/*
 * Click handler that closes the chat member screen it was built with by calling finish on that
 * activity.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

public final class CloseClickListener implements View.OnClickListener
{
	final ChatMemberActivity activity;

	public CloseClickListener( ChatMemberActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( View v )
	{
		activity.finish();
	}
}
