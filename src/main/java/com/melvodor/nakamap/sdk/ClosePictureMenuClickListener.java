/*
 * Click handler that clears the chat activity's picture chooser through PictureChooser.clear; of
 * the group id, group detail and activity kept at construction, onClick passes on only the
 * activity.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class ClosePictureMenuClickListener implements View.OnClickListener
{
	final ChatActivity activity;
	final String groupId;
	final GroupDetailValue group;

	public ClosePictureMenuClickListener(final ChatActivity activity_, final String groupId_, final GroupDetailValue group_)
	{
		this.activity = activity_;
		this.groupId = groupId_;
		this.group = group_;
	}

	@Override
	public final void onClick(final View v) {
		PictureChooser.clear(activity);
	}
}
