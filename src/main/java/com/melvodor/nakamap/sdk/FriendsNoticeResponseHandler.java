/*
 * API callback for toggling the friends-notice setting: on a response it takes the activity from
 * the click listener and posts a FriendsNoticeUpdateTask to its UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class FriendsNoticeResponseHandler extends ApiClient.ApiCallback
{
	final ChatGroupInfoActivity.FriendsNoticeClickListener listener;
	final ListRow row;
	/**
	 * Checkbox state from before the request; FriendsNoticeUpdateTask stores and shows its
	 * negation.
	 */
	final boolean checked;
	/**
	 * Loading dialog shown while the request runs; the update task dismisses it.
	 */
	final LoadingDialog dialog;
	
	public FriendsNoticeResponseHandler(
			ChatGroupInfoActivity.FriendsNoticeClickListener listener, 
			Context context,
			ListRow row,
			boolean checked,
			LoadingDialog dialog)
	{
		super(context);
		this.listener = listener;
		this.row = row;
		this.checked = checked;
		this.dialog = dialog;
	}
	
	@Override
	public final void onResponse(Object response)
	{
		// The Activity is taken from the click listener.
		Activity activity = ChatGroupInfoActivity.FriendsNoticeClickListener.getActivity(this.listener);
		activity.runOnUiThread(
				new FriendsNoticeUpdateTask(this));
	}
}
