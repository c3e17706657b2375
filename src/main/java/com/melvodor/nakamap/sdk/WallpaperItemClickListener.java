/*
 * Handles a choice in the wallpaper list dialog: restoring defaults shows a loading dialog and
 * asks the server to reset the wallpaper, while choosing a picture opens the picker.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WallpaperItemClickListener 
	implements AdapterView.OnItemClickListener
{
	final WallpaperClickListener parent;
	final List items;
	
	WallpaperItemClickListener(
			WallpaperClickListener parent, List items)
	{
		this.parent = parent;
		this.items = items;
	}
	
	@Override
	public final void onItemClick(
			AdapterView<?> list, View view, int position, long id) 
	{
		// The list dialog is dismissed before either action; parent.dialog must have been set by
		// the parent's onClick.
		parent.dialog.dismiss();

		// The position indexes the same list the dialog was built from.
		String item = (String)items.get(position);
		
		// Choices are matched by comparing with the localized strings, so an item equal to neither
		// string does nothing after the dismiss.
		if(item.equals(parent.activity.getString(
				ResourceHelper.getId("string", "lobi_restore_defaults"))))
		{
			LoadingDialog dialog =
				new LoadingDialog(parent.activity);
			dialog.setMessage(parent.activity.getString(
					ResourceHelper.getId("string", "lobi_loading_loading")));
			dialog.show();
			
			ChatGroupInfoActivity.CoverResetCallback callback = new ChatGroupInfoActivity.CoverResetCallback(
					parent.activity);
			// The callback receives the loading dialog, along with the group uid and user.
			callback.setProgress(dialog);
			// The uid comes from parent.group, as for a picked picture: the activity's groupValue
			// may not be loaded yet.
			callback.groupId = parent.group.getUid();
			callback.user = parent.user;
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", parent.user.getToken());
			params.put("uid", parent.group.getUid());
			// The reset request carries the user token and the group uid.
			ApiClient.resetGroupWallpaper(params, callback);
		}
		else if(item.equals(parent.activity.getString(
				ResourceHelper.getId("string", "lobi_select_picture"))))
		{
			ChatGroupInfoActivity.changeWallpaper(
					parent.activity, parent.group, parent.user);
		}
	}
}
