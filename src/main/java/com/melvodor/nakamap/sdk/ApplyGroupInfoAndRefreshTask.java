/*
 * Runnable that copies a group into the group info screen held by a wallpaper-update callback and
 * redraws it with the callback's user.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupValue;

public final class ApplyGroupInfoAndRefreshTask 
implements Runnable
{
	final ChatGroupInfoActivity.WallpaperUpdateCallback task;
	final GroupValue group;
	public ApplyGroupInfoAndRefreshTask(ChatGroupInfoActivity.WallpaperUpdateCallback task, GroupValue group)
	{
		this.task = task;
		this.group = group;
	}
	
	@Override
	public final void run()
	{
		// The group is stored before it is rendered, and the edit button is refreshed last, after
		// the info is shown.
		task.activity.setGroupValue(group);
		task.activity.setGroupInfo(group, task.user);
		ChatGroupInfoActivity.refreshEditButtonFor(task.activity);
	}

}
