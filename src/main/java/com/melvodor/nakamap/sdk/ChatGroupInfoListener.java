/*
 * Receives a fetched group detail as a result callback and posts a ChatOpenRunnable, built with
 * this listener and that detail, to the chat activity's UI thread.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

/**
 * グループ情報取得時のコールバッククラス
 * 
 */
public final class ChatGroupInfoListener implements ResultCallback
{
	final boolean      loadGroup;
	final ChatActivity activity;

	public ChatGroupInfoListener( ChatActivity chatActivity, boolean loadGroup )
	{
		this.activity = chatActivity;
		this.loadGroup = loadGroup;
	}

	@Override
	public final void onResult( Object obj )
	{
		// The result is cast without a check, so any argument that is not a GroupDetailValue
		// raises ClassCastException.
		GroupDetailValue fetchedDetail = (GroupDetailValue) obj;
		this.activity.runOnUiThread( new ChatOpenRunnable( this, fetchedDetail ) );
	}
}
