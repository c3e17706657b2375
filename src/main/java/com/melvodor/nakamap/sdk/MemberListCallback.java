/*
 * API callback for a member list page: the response is cast to a group envelope and handed to a
 * MemberListUpdater run on the UI thread, because it changes the activity's views.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

public final class MemberListCallback extends ApiClient.ApiCallback
{
	final ChatMemberActivity activity;

	public MemberListCallback( ChatMemberActivity activity, Context context )
	{
		super( context );
		this.activity = activity;
	}

	@Override
	public final void onResponse( Object aResult )
	{
		ApiModels.GroupEnvelope result = (ApiModels.GroupEnvelope) aResult;
		this.runOnUiThread( new MemberListUpdater( this, result ) );
	}
}
