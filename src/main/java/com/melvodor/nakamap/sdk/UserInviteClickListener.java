/*
 * Accepts a user's invitation when a dialog button is tapped: onClick closes the dialog first,
 * then sends the user's token and the separately given uid to ApiClient.acceptInvitation. The
 * reply goes to a ContactsSyncCallback built from the activity, passed twice, and the same user.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;
import java.util.Map;

final class UserInviteClickListener implements View.OnClickListener
{
	final CustomDialog dialog;
	final Activity activity;
	final String uid;
	final UserValue user;

	UserInviteClickListener(final CustomDialog dialog_, final Activity activity_, final String uid_, final UserValue user_)
	{
		this.dialog = dialog_;
		this.activity = activity_;
		this.uid = uid_;
		this.user = user_;
	}

	@Override
	public final void onClick(final View view) {
		this.dialog.dismiss();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", this.user.getToken());
		params.put("uid", this.uid);
		ApiClient.acceptInvitation(params, new ContactsSyncCallback(this.activity, this.activity, this.user));
	}
}
