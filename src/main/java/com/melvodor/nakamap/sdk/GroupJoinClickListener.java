/*
 * Confirm handler after a join. It finishes the invitation activity, replaces the navigation path
 * with "/" and then opens the prepared chat bundle.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

final class GroupJoinClickListener implements View.OnClickListener
{
	final GroupJoinCallback callback;
	final Bundle bundle;

	GroupJoinClickListener(final GroupJoinCallback callback_, final Bundle bundle_)
	{
		this.callback = callback_;
		this.bundle = bundle_;
	}

	@Override
	public final void onClick(final View view) {
		this.callback.parent.activity.finish();
		Navigator.replace("/");
		Navigator.open(bundle);
	}
}
