package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

public final class CloseActivityClickListener2
implements View.OnClickListener
{
	final ChatGroupInfoActivity activity;
	public CloseActivityClickListener2(ChatGroupInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Closes the group info screen, with no confirmation or tracking first.
		activity.finish();
	}
}
