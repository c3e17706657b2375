/*
 * Runnable that reloads the member list of a group info members layout.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoMembersLayout;

public final class MembersRefreshTask 
implements Runnable
{
	final ChatGroupInfoMembersLayout layout;
	public MembersRefreshTask(ChatGroupInfoMembersLayout layout) 
	{
		this.layout = layout;
	}
	
	@Override
	public final void run()
	{
		ChatGroupInfoMembersLayout.reloadMembers(layout);
	}
}
