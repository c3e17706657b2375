/*
 * Applies one member list response to the member screen: stores the group's total user count,
 * collapses the loading footer and adds the owner, then the member list, to the member adapter.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AbsListView;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

import java.util.List;

final class MemberListUpdater implements Runnable
{
	final ApiModels.GroupEnvelope result;
	final MemberListCallback      callback;

	MemberListUpdater( MemberListCallback callback, ApiModels.GroupEnvelope result )
	{
		this.result   = result;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		ChatMemberActivity.setMemberCount( this.callback.activity, result.group.getTotalUsers() );

		ChatMemberActivity.getFooterView( this.callback.activity ).setVisibility( View.GONE );
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) ChatMemberActivity.getFooterView( this.callback.activity ).getLayoutParams();
		// Height 1 marks the footer as collapsed; the scroll listener checks for exactly this
		// value to know it must restore the saved height.
		params.height = 1;
		ChatMemberActivity.getFooterView( this.callback.activity ).setLayoutParams( params );

		ChatMemberActivity.getMemberAdapter( this.callback.activity ).addMember( result.group.getOwner() );
		List userList = result.group.getMembers();

		// adapter set
		ChatMemberActivity.getMemberAdapter( this.callback.activity ).addMembers( userList );
	}
}
