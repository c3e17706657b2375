/*
 * Opens the new group screen by sending Navigator the path /new with fromPublicGroups set to
 * false; the clicked view is ignored.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

final class NewGroupClickListener implements View.OnClickListener
{
	final GroupListFragment fragment;

	NewGroupClickListener(final GroupListFragment fragment_)
	{
		this.fragment = fragment_;
	}

	@Override
	public final void onClick(final View v) {
		final Bundle params = new Bundle();
		params.putString("path", "/new");
		params.putBoolean("fromPublicGroups", false);
		Navigator.open(params);
	}
}
