package com.melvodor.nakamap.sdk;

import android.view.View;

/**
 * 項目選択時のリスナー
 * 
 */
final class RepliesClickListener implements View.OnClickListener
{
	final ChatAdapter chatAdapter;

	RepliesClickListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
	}

	@Override
	public final void onClick( View v )
	{
		ChatItems.Item item = (ChatItems.Item) v.getTag();

		// Mirrors ReplyClickListener but selects instead of removing, and opens the chat with false
		// where a tap passes true.
		if ( ChatAdapter.isEditMode( this.chatAdapter.groupDetail ) )
		{
			if ( item.message != null )
			{
				ChatAdapter.pickChat( this.chatAdapter, item.message.getId() );
			}
		}
		else
		{
			ChatAdapter.openReplies( this.chatAdapter, this.chatAdapter.groupDetail, item.message.getId(), false );
		}
	}
}
