/*
 * Runnable that, when run, replaces the group detail of the adapter held by a join-public callback
 * with the detail given at construction.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

final class GroupDetailUpdater implements Runnable
{
	final GroupDetailValue               detail;
	final ChatAdapter.JoinPublicCallback callback;

	GroupDetailUpdater( ChatAdapter.JoinPublicCallback callback, GroupDetailValue detail )
	{
		this.callback = callback;
		this.detail   = detail;
	}

	@Override
	public final void run()
	{
		this.callback.adapter.groupDetail = this.detail;
	}
}
