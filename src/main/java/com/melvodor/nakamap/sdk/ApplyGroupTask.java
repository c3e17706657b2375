/*
 * Runnable used by GroupLoadCallback when a group is already known: it stores the group on the
 * activity and binds it to the views.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupValue;

final class ApplyGroupTask 
implements Runnable
{
	final GroupLoadCallback callback;
	final GroupValue group;
	ApplyGroupTask(GroupLoadCallback callback, GroupValue group)
	{
		this.callback = callback;
		this.group = group;
	}
	
	@Override
	public final void run()
	{
		callback.activity.groupValue = group;
		ChatGroupInfoActivity.bindGroupInfo(
				callback.activity, group);
	}
	
}
