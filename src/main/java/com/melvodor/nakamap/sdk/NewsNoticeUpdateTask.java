package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomCheckbox;

final class NewsNoticeUpdateTask 
implements Runnable
{
	final NewsNoticeResponseHandler task;
	NewsNoticeUpdateTask(NewsNoticeResponseHandler task)
	{
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		// Component index 2 of the row must be the CustomCheckbox.
		CustomCheckbox chk = (CustomCheckbox)task.row.getComponent(2);
		// Inverted: a checked value of true leaves the box unchecked and stores false.
		boolean checked = !task.checked;
		chk.setChecked(checked);
		
		// Saved per user uid; the key spelling must match the readers.
		Session.put("RECIVE_NEWS_NOTICE_ENABLED", 
				ChatGroupInfoActivity.NewsNoticeClickListener.getUser(task.activity).getUid(),
				Boolean.valueOf(checked));
		task.dialog.dismiss();
	}
	
}
