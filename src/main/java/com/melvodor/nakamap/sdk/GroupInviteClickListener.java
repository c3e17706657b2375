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
	final String uid;
	final String groupId;
	final UserValue user;
	final boolean flag;

	GroupInviteClickListener(final CustomDialog dialog_, final Activity activity_, final String uid_, final String groupId_, final UserValue user_, final boolean flag_)
	{
		this.dialog = dialog_;
		this.activity = activity_;
		this.uid = uid_;
		this.groupId = groupId_;
		this.user = user_;
		this.flag = flag_;
	}

	@Override
	public final void onClick(final View view) {
		this.dialog.dismiss();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", this.user.getToken());
		params.put("uid", this.uid);
		params.put("group", this.groupId);
		ApiClient.post(params, new InvitationHandler.ResponseCallback(this.activity, this.user, this.flag));
	}
}
