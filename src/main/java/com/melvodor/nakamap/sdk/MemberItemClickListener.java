/*
 * Member list item handler: looks up the user at the tapped position in the activity's member
 * adapter and opens that user's profile from the chat group, passing the current user and the chat
 * id.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.value.UserValue;

public final class MemberItemClickListener implements AdapterView.OnItemClickListener
{
	final ChatMemberActivity activity;
	final String             chatId;

	public MemberItemClickListener( ChatMemberActivity activity, String chatId )
	{
		this.activity = activity;
		this.chatId   = chatId;
	}

	@Override
	public final void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		UserValue user = ChatMemberActivity.getMemberAdapter( activity ).getUser( position );
		// A position that yields no user opens nothing.
		if ( user != null )
		{
			ProfileActivity.startProfileFromChatGroup( Session.getCurrentUser(), user, this.chatId );
		}
	}
}
