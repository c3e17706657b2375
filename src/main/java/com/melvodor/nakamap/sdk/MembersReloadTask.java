/*
 * Runnable that reloads the member list of a group info members layout.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoMembersLayout;

public final class MembersReloadTask 
implements Runnable
{
	final ChatGroupInfoMembersLayout layout;
	public MembersReloadTask(ChatGroupInfoMembersLayout layout) 
	{
		this.layout = layout;
	}
	
	@Override
	public final void run()
	{
		ChatGroupInfoMembersLayout.reloadMembers(layout);
	}
}
