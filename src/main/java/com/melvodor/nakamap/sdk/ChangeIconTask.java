/*
 * Runnable that records, under the CHAT_GROUP_INFO preferences, that an icon is being chosen for
 * this group and user, then shows the picture-source dialog.
 */
package com.melvodor.nakamap.sdk;

final class ChangeIconTask 
	implements Runnable 
{
	final ChangeIconClickListener task;
	ChangeIconTask(ChangeIconClickListener task) 
	{
		this.task = task;
	}

	@Override
	public final void run() 
	{
		// PICTURE_TYPE 0 marks an icon; WallpaperUpdateTask writes 1 under the same key for a
		// wallpaper.
		ChatGroupPrefs.put(
				"CHAT_GROUP_INFO",
				"PICTURE_TYPE",
				Integer.valueOf(0));
		ChatGroupPrefs.put(
				"CHAT_GROUP_INFO",
				"TOKEN", task.user.getToken());
		ChatGroupPrefs.put(
				"CHAT_GROUP_INFO",
				"GROUP_UID", task.group.getUid());
		ChatGroupPrefs.put(
				"CHAT_GROUP_INFO",
				"USER_UID", task.user.getUid());
		task.activity.runOnUiThread(new ShowIconDialogTask(this));
	}

}
