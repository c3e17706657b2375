/*
 * Result callback that puts a group onto the group info screen: a given group is posted straight
 * to the UI thread, and a null result makes it fetch the group by uid with the current user's
 * token and post the envelope instead.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupValue;

import java.util.HashMap;
import java.util.Map;

public final class GroupLoadCallback
implements ResultCallback
{
	final ChatGroupInfoActivity activity;
	final String uid;
	public GroupLoadCallback(ChatGroupInfoActivity activity, String uid)
	{
		this.activity = activity;
		this.uid = uid;
	}
	
	@Override
	public final void onResult(Object result)
	{
		GroupValue group = (GroupValue)result;

		if(group != null)
		{
			activity.runOnUiThread(
					new ApplyGroupTask(this, group));
		}
		else 
		{
			// no group given: fetch it from the server
			Map<String, String> params = new HashMap<String, String>();
			// Request parameters: count 0 and members_count 1, sent with the group uid and the
			// session token.
			params.put("count", "0");
			params.put("members_count", "1");
			
			params.put("uid", uid);
			// Session.getCurrentUser() must return a user here, or this line throws.
			params.put("token", Session.getCurrentUser().getToken());
			
			// On a GroupApiException only the stack trace is printed and no task is posted, so the
			// screen is not updated.
			try
			{
				ApiModels.GroupEnvelope envelope = GroupApi.getGroup(params);
				activity.runOnUiThread(
						new ApplyGroupResultTask(this, envelope));
			}
			catch(GroupApi.GroupApiException e)
			{
				e.printStackTrace();
			}
		}
	}
}
