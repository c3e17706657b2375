/*
 * On the UI thread, it tells the fragment that its load failed, but only when the session user
 * still matches the fragment's user.
 */
package com.melvodor.nakamap.sdk;

final class LoadFailureHandler implements Runnable
{
	final GroupListLoader loader;

	LoadFailureHandler(final GroupListLoader loader_)
	{
		this.loader = loader_;
	}

	@Override
	public final void run() {
		if (Session.getCurrentUser().getUid().equals(loader.fragment.currentUser.getUid()))
		{
			loader.fragment.onLoadFailed();
		}
	}
}
