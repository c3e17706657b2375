/*
 * Handles the reply to opening a group chat from an invitation. On success it maps the response's
 * group, saves it under the user's uid and shows a confirm dialog whose button opens the chat with
 * the gid, the group value and the stream host. Both error paths let the base class report the
 * error first and then finish the invitation activity.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

final class GroupOpenCallback extends ApiClient.ApiCallback
{
	final InvitationHandler.ResponseCallback parent;
	final UserValue user;

	GroupOpenCallback(final InvitationHandler.ResponseCallback parent_, final Context context, final UserValue user_)
	{
		super(context);
		this.parent = parent_;
		this.user = user_;
	}

	@Override
	public final void onError(final int code, final String errorMessage)
	{
		super.onError(code, errorMessage);
		this.parent.activity.finish();
	}

	@Override
	public final void onError(final Throwable e)
	{
		super.onError(e);
		this.parent.activity.finish();
	}

	@Override
	public final void onResponse(final Object response)
	{
		final ApiModels.ChatResponse chatResponse = (ApiModels.ChatResponse) response;
		final GroupDetailValue group = GroupDetailMapper.map(chatResponse.group);
		// A null mapping result skips saving and the dialog, and leaves the activity open.
		if (group != null)
		{
			ChatGroupPrefs.save(group, this.user.getUid());
			final Bundle params = new Bundle();
			params.putString("path", "/chat");
			params.putString("gid", group.getGid());
			params.putParcelable("GroupDetailValue", group);
			params.putString("streamHost", group.getStreamHost());
			InvitationHandler.showConfirm(parent.activity, user, new GroupOpenClickListener(this, params));
		}
	}
}
