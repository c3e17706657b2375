/*
 * Broadcast receiver tied to a chat member screen; it keeps that activity in a field and passes
 * every broadcast to the base class, which was built with the parent activity.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

public final class ChatMemberReceiver extends ReceiverBase
{
	final ChatMemberActivity activity;

	public ChatMemberReceiver( ChatMemberActivity activity, Activity parent )
	{
		super( parent );
		this.activity = activity;
	}

	@Override
	public final void onReceive( Context context, Intent intent )
	{
		super.onReceive( context, intent );
	}
}
