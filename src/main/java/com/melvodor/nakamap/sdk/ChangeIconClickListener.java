/*
 * Click handler for the change-icon button: it logs a tracking event, then runs a ChangeIconTask
 * on ApiClient's executor with this listener's activity, user and group.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;

public final class ChangeIconClickListener 
implements View.OnClickListener
{
	final ChatGroupInfoActivity activity;
	final UserValue user;
	final GroupValue group;
	
	public ChangeIconClickListener(
			ChatGroupInfoActivity activity, UserValue user, GroupValue group)
	{
		this.activity = activity;
		this.user = user;
		this.group = group;
	}
	
	@Override
	public final void onClick(View v)
	{
		Tracker.track("BUTTON-CHAT_GROUP_INFO_CHANGE_ICON");
		// ChangeIconTask writes the preferences on the executor and posts the picker dialog back
		// with runOnUiThread.
		ApiClient.getExecutor().execute(new ChangeIconTask(this));
	}
}
