/*
 * Accept handler for a group invitation. It closes the dialog and sends the user's token, the
 * inviter uid and the group id to the accept-invitation call. The reply goes to
 * InvitationHandler.ResponseCallback, built with the same activity, user and public flag.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;
import java.util.Map;

final class GroupInviteClickListener implements View.OnClickListener
{
	final CustomDialog dialog;
	final Activity activity;
	final String inviterUid;
	final String groupId;
	final UserValue user;
	final boolean isPublic;

	GroupInviteClickListener(final CustomDialog dialog_, final Activity activity_, final String inviterUid_, final String groupId_, final UserValue user_, final boolean isPublic_)
	{
		this.dialog = dialog_;
		this.activity = activity_;
		this.inviterUid = inviterUid_;
		this.groupId = groupId_;
		this.user = user_;
		this.isPublic = isPublic_;
	}

	@Override
	public final void onClick(final View view) {
		// The dialog is dismissed before the request is sent, so the dialog is gone whatever the
		// reply turns out to be.
		this.dialog.dismiss();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", this.user.getToken());
		params.put("uid", this.inviterUid);
		params.put("group", this.groupId);
		ApiClient.acceptInvitation(params, new InvitationHandler.ResponseCallback(this.activity, this.user, this.isPublic));
	}
}
