package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.friend.SearchFriendActivity;

/**
 * Action bar back button of the friend search screen: closes the screen.
 */
public final class BackButtonHandler implements View.OnClickListener {
    final SearchFriendActivity activity;

    public BackButtonHandler(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
