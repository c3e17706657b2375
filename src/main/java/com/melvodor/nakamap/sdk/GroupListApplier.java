/*
 * Runs on the UI thread and passes the feed items built by CachedGroupsCallback to the fragment's
 * updateGroups.
 */
package com.melvodor.nakamap.sdk;

import java.util.List;

final class GroupListApplier implements Runnable
{
	final CachedGroupsCallback callback;
	final List groups;

	GroupListApplier(final CachedGroupsCallback callback_, final List groups_)
	{
		this.callback = callback_;
		this.groups = groups_;
	}

	@Override
	public final void run() {
		callback.fragment.updateGroups(groups);
	}
}
