/*
 * Runnable that records, under the CHAT_GROUP_INFO preferences, that a wallpaper is being chosen
 * for this group and user, then shows the picture-source dialog on the UI thread.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;

public final class WallpaperUpdateTask 
implements Runnable
{
	final ChatGroupInfoActivity activity;
	final UserValue user;
	final GroupValue group;
	
	public WallpaperUpdateTask(
			ChatGroupInfoActivity activity, UserValue user, GroupValue group)
	{
		this.activity = activity;
		this.user = user;
		this.group = group;
	}
	
	@Override
	public final void run()
	{
		// PICTURE_TYPE 1 marks a wallpaper; ChangeIconTask writes 0 under the same key for an
		// icon.
		ChatGroupPrefs.put(
				"CHAT_GROUP_INFO", 
				"PICTURE_TYPE", Integer.valueOf(1));
		ChatGroupPrefs.put(
				"CHAT_GROUP_INFO", 
				"TOKEN", user.getToken());
		ChatGroupPrefs.put(
				"CHAT_GROUP_INFO", 
				"GROUP_UID", group.getUid());
		ChatGroupPrefs.put(
				"CHAT_GROUP_INFO", 
				"USER_UID", user.getUid());

		// The dialog is posted with runOnUiThread after the four preference writes.
		activity.runOnUiThread(new ShowWallpaperDialogTask(this));
	}
}
