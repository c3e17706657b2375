/*
 * Runnable that applies a group to the screen of a CoverResetCallback, the callback that
 * WallpaperItemClickListener builds when defaults are restored.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupValue;

public final class RefreshGroupViewTask 
implements Runnable
{
	final ChatGroupInfoActivity.CoverResetCallback callback;
	final GroupValue group;
	public RefreshGroupViewTask(ChatGroupInfoActivity.CoverResetCallback callback, GroupValue group)
	{
		this.callback = callback;
		this.group = group;
	}
	
	@Override
	public final void run()
	{
		// Edit mode is left and the edit button refreshed before the group is stored and rendered
		// with the callback's user.
		ChatGroupInfoActivity.exitEditMode(callback.activity);
		
		ChatGroupInfoActivity.refreshEditButtonFor(callback.activity);
		
		callback.activity.setGroupValue(group);
		callback.activity.setGroupInfo(group, callback.user);
	}
}
