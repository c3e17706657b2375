/*
 * Sorts feed items by their group's last-updated time, newest first; any item that is not a
 * FeedItem makes the cast throw.
 */
package com.melvodor.nakamap.sdk;

import java.util.Comparator;

final class GroupComparator implements Comparator
{
	final GroupListFragment.GroupAdapter owner;

	GroupComparator(final GroupListFragment.GroupAdapter owner_)
	{
		this.owner = owner_;
	}

	@Override
	public final int compare(final Object item1, final Object item2)
	{
		final ListItem.FeedItem afeed = (ListItem.FeedItem) item1;
		final ListItem.FeedItem bfeed = (ListItem.FeedItem) item2;

		int result = 0;

		// newest first
		final long a2 = afeed.group.getLastUpdated();
		final long b2 = bfeed.group.getLastUpdated();
		// For example, a=100 and b=200 gives 1, so b sorts first, while equal times give 0 and
		// keep their order in a stable sort.
		if (a2 < b2)
		{
			result = 1;
		}
		else if (a2 > b2)
		{
			result = -1;
		}

		return result;
	}
}
