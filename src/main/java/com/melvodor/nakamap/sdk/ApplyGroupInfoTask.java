/*
 * Runnable that redraws the group info screen of an icon-update callback with a new group and the
 * callback's user.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupValue;

public final class ApplyGroupInfoTask 
implements Runnable
{
	final ChatGroupInfoActivity.IconUpdateCallback task;
	final GroupValue group;
	public ApplyGroupInfoTask(ChatGroupInfoActivity.IconUpdateCallback task, GroupValue group)
	{
		this.task = task;
		this.group = group;
	}
	
	@Override
	public final void run()
	{
		// Unlike the wallpaper variant, this does not store the group on the activity; it only
		// renders it and then refreshes the edit button.
		task.activity.setGroupInfo(group, task.user);
		ChatGroupInfoActivity.refreshEditButtonFor(task.activity);
	}
}
