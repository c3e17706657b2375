package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

public final class ChatMessageListener implements StreamListener
{
	final ChatMemberActivity activity;

	public ChatMessageListener( ChatMemberActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onMessage( StreamMessage message )
	{
		// Stream events change the member adapter, so they are handled on the UI thread.
		activity.runOnUiThread( new ChatMessageHandler( this, message ) );
	}
}
