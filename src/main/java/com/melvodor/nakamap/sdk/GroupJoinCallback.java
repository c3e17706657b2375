/*
 * Handles the reply to a group join started from an invitation. On success it maps the envelope's
 * group, saves it under the user's uid and shows a confirm dialog whose button opens that group's
 * chat. Both error paths let the base class report the error first and then finish the invitation
 * activity.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

final class GroupJoinCallback extends ApiClient.ApiCallback
{
	final InvitationHandler.ResponseCallback parent;

	final UserValue user;

	GroupJoinCallback(final InvitationHandler.ResponseCallback parent_, final Context context, final UserValue user_)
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
		final ApiModels.GroupEnvelope groupEnvelope = (ApiModels.GroupEnvelope) response;
		final GroupDetailValue group = GroupDetailMapper.map(groupEnvelope.group);
		// If mapping gives null, nothing is saved, no dialog appears and the activity is left
		// open.
		if (group != null)
		{
			ChatGroupPrefs.save(group, this.user.getUid());
			final Bundle params = new Bundle();
			params.putString("path", "/chat");
			params.putString("gid", group.getGid());
			params.putString("streamHost", group.getStreamHost());
			params.putParcelable("GroupDetailValue", group);
			InvitationHandler.showConfirm(this.parent.activity, this.user, new GroupJoinClickListener(this, params));
		}
	}
}
