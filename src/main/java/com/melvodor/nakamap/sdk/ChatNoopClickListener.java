/*
 * Click listener that holds a layout and a label string; its onClick body is empty, so a click on
 * its view performs no action.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;

public final class ChatNoopClickListener implements View.OnClickListener {
	final String label;
	final ChatReplyLayout layout;
	
	public ChatNoopClickListener(ChatReplyLayout chatReplyLayout, String str) {
		this.layout = chatReplyLayout;
		this.label = str;
	}
	
	@Override
	public final void onClick(View view) {
	}
}
