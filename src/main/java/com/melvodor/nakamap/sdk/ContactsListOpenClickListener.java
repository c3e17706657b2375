/*
 * Confirm handler for the contacts sync dialog. It finishes the activity held by its
 * ContactsSyncCallback, resets navigation to the root path "/", and then opens the contacts list.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.group.ContactListActivity;

final class ContactsListOpenClickListener implements View.OnClickListener
{
	final ContactsSyncCallback callback;

	ContactsListOpenClickListener(final ContactsSyncCallback callback_)
	{
		this.callback = callback_;
	}

	@Override
	public final void onClick(final View view) {
		this.callback.activity.finish();
		Navigator.reset();
		Navigator.navigate("/");
		ContactListActivity.startContactsListFromMenu();
	}
}
