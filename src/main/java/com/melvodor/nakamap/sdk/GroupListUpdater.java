/*
 * Applies loaded feed items to the fragment on the UI thread, but only while the session's current
 * user has the same uid as the fragment's user.
 */
package com.melvodor.nakamap.sdk;

import java.util.List;

final class GroupListUpdater implements Runnable
{
	final GroupListLoader loader;
	final List groups;

	GroupListUpdater(final GroupListLoader loader_, final List groups_)
	{
		this.loader = loader_;
		this.groups = groups_;
	}

	@Override
	public final void run() {
		if (Session.getCurrentUser().getUid().equals(loader.fragment.currentUser.getUid()))
		{
			loader.fragment.updateGroups(groups);
		}
	}
}
