package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.ListRow;

/**
 * On a response, flips the row's checkbox on the UI thread; checked is the value to invert.
 */
public final class NewsNoticeResponseHandler extends ApiClient.ApiCallback
{
	final ChatGroupInfoActivity.NewsNoticeClickListener activity;
	final ListRow row;
	final boolean checked;
	final LoadingDialog dialog;
	
	public NewsNoticeResponseHandler(
			ChatGroupInfoActivity.NewsNoticeClickListener activity,
			Context context,
			ListRow row,
			boolean checked,
			LoadingDialog dialog)
	{
		super(context);
		this.activity = activity;
		this.row = row;
		this.checked = checked;
		this.dialog = dialog;
	}
	
	@Override
	public final void onResponse(Object response)
	{
		// The field named activity is the click listener, and the Activity is taken from it.
		Activity activity = ChatGroupInfoActivity.NewsNoticeClickListener.getActivity(this.activity);
		activity.runOnUiThread(
				new NewsNoticeUpdateTask(this));
	}
}
