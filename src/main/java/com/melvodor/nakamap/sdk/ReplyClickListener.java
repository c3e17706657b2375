/*
 * Handles a tap on a chat row tagged with a ChatItems.Item: in edit mode it unpicks the row's
 * message, otherwise it opens its replies passing true.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

/**
 * 
 * 項目タップ時のリスナー
 * 
 */
final class ReplyClickListener implements View.OnClickListener
{
	final ApiClient.ApiCallback<ApiModels.ItemTapResponse> callback;
	final ChatAdapter                                      chatAdapter;

	ReplyClickListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
		// One callback is built per listener, with the adapter's activity as its context.
		this.callback    = new ReplyClickCallback( this, this.chatAdapter.activity );
	}

	@Override
	public final void onClick( View v )
	{
		ChatItems.Item item = (ChatItems.Item) v.getTag();

		if ( ChatAdapter.isEditMode( this.chatAdapter.groupDetail ) )
		{
			if ( item.message != null )
			{
				ChatAdapter.unpickChat( this.chatAdapter, item.message.getId() );
			}
		}
		else
		{
			ChatAdapter.openReplies( this.chatAdapter, this.chatAdapter.groupDetail, item.message.getId(), true );
		}
	}
}
