/*
 * UI-thread step after a news-notice response: flips the row's checkbox, saves the new value in
 * the session for the listener's user, and dismisses the loading dialog.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomCheckbox;

final class NewsNoticeUpdateTask 
implements Runnable
{
	final NewsNoticeResponseHandler handler;
	NewsNoticeUpdateTask(NewsNoticeResponseHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public final void run()
	{
		// Component index 2 of the row is cast to the checkbox.
		CustomCheckbox chk = (CustomCheckbox)handler.row.getComponent(2);
		// For example, checked false before the request gives true, and true is both shown and
		// saved.
		boolean checked = !handler.checked;
		chk.setChecked(checked);
		
		Session.put("RECIVE_NEWS_NOTICE_ENABLED", 
				ChatGroupInfoActivity.NewsNoticeClickListener.getUser(handler.listener).getUid(),
				Boolean.valueOf(checked));
		handler.dialog.dismiss();
	}
	
}
