package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupValue;

public final class RefreshGroupViewTask 
implements Runnable
{
	final ChatGroupInfoActivity.CoverResetCallback task;
	final GroupValue group;
	public RefreshGroupViewTask(ChatGroupInfoActivity.CoverResetCallback task, GroupValue group)
	{
		this.task = task;
		this.group = group;
	}
	
	@Override
	public final void run()
	{
		// Edit mode is left before the edit button is refreshed and the views are rebuilt with the
		// new group.
		ChatGroupInfoActivity.exitEditMode(task.activity);
		
		ChatGroupInfoActivity.refreshEditButtonFor(task.activity);
		
		task.activity.setGroupValue(group);
		task.activity.setGroupInfo(group, task.user);
	}
}
