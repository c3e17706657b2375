/*
 * Sends a click either to a community notice or to the community screen, depending on a flag fixed
 * when the listener is built.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

/**
 * コミュニティ画面へ遷移するためクリックイベントを
 * 監視します。
 * 
 * @see GroupListActivity_
 * @see PackageUtil
 */
public final class CommunityClickListener implements View.OnClickListener {
    final GroupListActivity_ activity;

    final boolean communityEnabled;

    public CommunityClickListener(GroupListActivity_ activity, boolean enabled) {
        this.activity = activity;
        communityEnabled = enabled;
    }

    @Override
    public final void onClick(View item) {
        // When disabled, only the notice is shown; the click is tracked and navigated only in the
        // enabled case.
        if (!communityEnabled) {
            PackageUtil.showCommunityNotice();
        } else {
            Tracker.track("BUTTON-COMMUNITY");
            Navigator.navigate("/community");
        }
    }
}
