/*
 * Click handler for the edit button: logs a tracking event and toggles the group info screen
 * between edit and view mode.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

public final class ToggleEditButtonListener
implements View.OnClickListener
{
	final ChatGroupInfoActivity activity;
	public ToggleEditButtonListener(ChatGroupInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The same event name is used by ToggleEditClickListener.
		Tracker.track("BUTTON-CHAT_GROUP_INFO_EDIT");
		activity.toggleEditable();
	}

}
