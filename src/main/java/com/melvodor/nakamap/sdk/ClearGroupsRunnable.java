package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.UserValue;

/**
 * Clears the fragment's group list when run.
 */
final class ClearGroupsRunnable implements Runnable
{
	final GroupListFragment fragment;

	ClearGroupsRunnable(final GroupListFragment fragment_)
	{
		this.fragment = fragment_;
	}

	@Override
	public final void run() {
		final UserValue currentUser = fragment.currentUser;
		fragment.clearGroups();
	}
}
