package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.friend.SearchFriendActivity;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * Click on a friend search result row: opens the profile of the user the row shows (the row's tag
 * is its ResultRowHolder, rebound to the current user on every getView).
 */
public final class ItemClickHandler implements View.OnClickListener {
    final SearchFriendActivity activity;

    public ItemClickHandler(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final SearchFriendActivity.ResultRowHolder holder = (SearchFriendActivity.ResultRowHolder) v.getTag();
        ProfileActivity.startProfile(Session.getCurrentUser(), holder.user);
    }
}
