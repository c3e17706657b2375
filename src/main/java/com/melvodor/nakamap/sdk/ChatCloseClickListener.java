/*
 * Click handler that closes the chat screen by finishing its activity.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class ChatCloseClickListener 
implements View.OnClickListener 
{
	final ChatActivity activity;
	public ChatCloseClickListener(ChatActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
