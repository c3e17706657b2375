/*
 * Builds feed items from a cached group list and hands them to the fragment on the UI thread
 * through GroupListApplier.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.List;

final class CachedGroupsCallback implements ResultCallback
{
	final GroupListFragment fragment;

	CachedGroupsCallback(final GroupListFragment fragment_)
	{
		this.fragment = fragment_;
	}

	@Override
	public final void onResult(final Object result) {
		// The result must be a GroupList, or the cast throws.
		final GroupList groupListResult = (GroupList) result;

		final List<GroupDetailValue> groups = groupListResult.groups;
		final List<ListItem.FeedItem> feeds = ListItem.createItems(this.fragment.context, groups);
		// getActivity() is null once the fragment is detached, so the update is dropped then, and
		// also when no items were built.
		if (fragment.getActivity() != null && feeds != null)
		{
			fragment.getActivity().runOnUiThread(new GroupListApplier(this, feeds));
		}
	}
}
