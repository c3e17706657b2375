/*
 * On a successful contacts sync, it stores -1 in the session under UPDATE_AT and GET_ME_CONTACTS.
 * It then shows a confirm dialog for the user, and that dialog's button leads to the contacts list
 * through ContactsListOpenClickListener.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;

import com.melvodor.libnakamap.value.UserValue;

final class ContactsSyncCallback extends ApiClient.ApiCallback
{
	final Activity activity;
	final UserValue user;

	ContactsSyncCallback(final Context context, final Activity activity_, final UserValue user_)
	{
		super(context);
		this.activity = activity_;
		this.user = user_;
	}

	@Override
	public final void onResponse(final Object response)
	{
		Session.put("UPDATE_AT", "GET_ME_CONTACTS", -1L);
		InvitationHandler.showConfirm(this.activity, this.user, new ContactsListOpenClickListener(this));
	}
}
