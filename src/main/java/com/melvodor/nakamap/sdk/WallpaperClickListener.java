/*
 * Click handler for the group wallpaper: with a loaded group that has no wallpaper it opens the
 * picture picker at once; otherwise it shows a list dialog of wallpaper actions, whose choices
 * WallpaperItemClickListener handles.
 */
package com.melvodor.nakamap.sdk;

import android.text.TextUtils;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;

import java.util.Arrays;
import java.util.List;

public final class WallpaperClickListener 
	implements View.OnClickListener
{
	final ChatGroupInfoActivity activity;
	final GroupValue group;
	final UserValue user;
	/**
	 * Set in onClick and read by WallpaperItemClickListener to dismiss the list; it stays null
	 * until the dialog branch runs.
	 */
	CustomDialog dialog;

	public WallpaperClickListener(
			ChatGroupInfoActivity activity,
			GroupValue group, UserValue user) 
	{
		this.activity = activity;
		this.group = group;
		this.user = user;
	}
	
	@Override
	public final void onClick(View view) 
	{
		// without a wallpaper there is nothing to restore, so pick a picture directly
		if(activity.groupValue != null &&
				TextUtils.isEmpty(activity.groupValue.getWallpaper()))
		{
			ChatGroupInfoActivity.changeWallpaper(
					activity, group, user);
		}
		else
		{
			// Items come from the lobi_change_wallpaper string array, and the same list is given
			// to the item listener so positions map to the shown text.
			List<String> items = Arrays.asList(
					activity.getResources().getStringArray(
							ResourceHelper.getId("array", "lobi_change_wallpaper")));
			
			dialog = CustomDialog.createListDialog(
				activity,
				items,
				new WallpaperItemClickListener(this, items));
			dialog.show();
		}
	}
}
