/*
 * On click, navigates to the "/new" path marked as coming from public groups, and adds the
 * activity's selected category as a parcelable only when one is set.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.community.CommunityActivity;

public final class CommunityNewGroupClickListener implements View.OnClickListener {
    final CommunityActivity activity;

    public CommunityNewGroupClickListener(CommunityActivity communityActivity) {
        this.activity = communityActivity;
    }

    @Override
    public final void onClick(View view) {
        Bundle args = new Bundle();
        args.putString("path", "/new");
        args.putBoolean("fromPublicGroups", true);
        if (!(CommunityActivity.getSelectedCategory(activity) == null)) {
            args.putParcelable("selectedCategory", CommunityActivity.getSelectedCategory(activity));
        }
        Navigator.navigate(args);
    }
}
