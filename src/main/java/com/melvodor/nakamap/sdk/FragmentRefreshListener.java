/*
 * Reset callback that reloads the group list by calling the fragment's refresh whenever a change
 * is reported.
 */
package com.melvodor.nakamap.sdk;

final class FragmentRefreshListener implements RefreshNotifier.ResetCallback
{
	final GroupListFragment fragment;

	FragmentRefreshListener(final GroupListFragment fragment_)
	{
		this.fragment = fragment_;
	}

	@Override
	public final void onChanged() {
		fragment.refresh();
	}
}
