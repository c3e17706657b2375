/*
 * Calls clearGroups on the fragment given at construction each time it runs.
 */
package com.melvodor.nakamap.sdk;


final class ClearGroupsRunnable implements Runnable
{
	final GroupListFragment fragment;

	ClearGroupsRunnable(final GroupListFragment fragment_)
	{
		this.fragment = fragment_;
	}

	@Override
	public final void run() {
		fragment.clearGroups();
	}
}
