package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

final class MemberStreamEventTask implements Runnable
{
	final StreamMessage       message;
	final MemberStreamListener listener;

	MemberStreamEventTask( MemberStreamListener listener, StreamMessage message )
	{
		this.listener = listener;
		this.message  = message;
	}

	@Override
	public final void run()
	{
		String type = this.message.event;
		// "location" adds the user and "part" removes them; the count drops only when removal
		// succeeded, so an unknown user leaves it unchanged. Other events are ignored.
		if ( "location".equals( type ) )
		{
			ChatMemberActivity.getMemberAdapter( listener.activity ).addMember( message.user );
		}
		else if ( "part".equals( type ) )
		{
			if ( ChatMemberActivity.getMemberAdapter( listener.activity ).removeMember( message.user ) )
			{
				ChatMemberActivity.decrementMemberCount( listener.activity );
			}
		}
	}
}
