/*
 * Runnable that applies a server group envelope to the activity of a GroupLoadCallback.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

final class ApplyGroupResultTask 
implements Runnable
{
	final GroupLoadCallback callback;
	final ApiModels.GroupEnvelope result;
	ApplyGroupResultTask(GroupLoadCallback callback, ApiModels.GroupEnvelope result)
	{
		this.callback = callback;
		this.result = result;
	}
	
	@Override
	public final void run() {
		// The activity field is set before binding, so later readers see the fetched group; result
		// must be non-null here.
		callback.activity.groupValue = result.group;
		ChatGroupInfoActivity.bindGroupInfo(
				callback.activity, result.group);
	}
	
}
