/*
 * When run, it removes the group at the stored position from the fragment; the position is fixed
 * when the runnable is created.
 */
package com.melvodor.nakamap.sdk;

final class PositionRunnable implements Runnable
{
	final GroupListFragment fragment;

	final int position;

	PositionRunnable(final GroupListFragment fragment_, final int position_)
	{
		this.fragment = fragment_;
		this.position = position_;
	}

	@Override
	public final void run() {
		fragment.removeGroup(position);
	}
}
