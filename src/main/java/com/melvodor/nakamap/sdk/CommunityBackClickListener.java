package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.community.CommunityActivity;

public final class CommunityBackClickListener implements View.OnClickListener {
    final CommunityActivity activity;

    public CommunityBackClickListener(CommunityActivity communityActivity) {
        this.activity = communityActivity;
    }

    @Override
    public final void onClick(View view) {
        // With more than one category page, back moves one page left. On the first page, or with a
        // single page, it closes the activity.
        if (CommunityActivity.getPagerAdapter(activity).getCount() > 1 && CommunityActivity.getViewPager(activity).getCurrentItem() > 0) {
            CommunityActivity.getViewPager(activity).setCurrentItem(CommunityActivity.getViewPager(activity).getCurrentItem() - 1);
        } else {
            activity.finish();
        }
    }
}
