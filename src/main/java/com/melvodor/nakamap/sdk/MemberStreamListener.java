package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

public final class MemberStreamListener implements StreamListener
{
	final ChatMemberActivity activity;

	public MemberStreamListener( ChatMemberActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onMessage( StreamMessage message )
	{
		// Stream events change the member adapter, so they are handled on the UI thread.
		activity.runOnUiThread( new MemberStreamEventTask( this, message ) );
	}
}
