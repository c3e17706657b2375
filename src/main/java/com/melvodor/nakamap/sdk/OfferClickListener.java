/*
 * Calls showOffer on the group list activity it was built with, each time the attached view is
 * clicked.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.group.GroupListActivity;

public final class OfferClickListener implements View.OnClickListener {
	
	final GroupListActivity activity;

    public OfferClickListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showOffer();
    }
}
