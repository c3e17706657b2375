/*
 * Page-change listener for the community pager that handles only page selection. On selection it
 * trims pages, updates the title from the selected page's category and records the new position.
 */
package com.melvodor.nakamap.sdk;

import android.support.v4.view.ViewPager;

import com.melvodor.libnakamap.activity.community.CommunityActivity;
import com.melvodor.libnakamap.value.PublicCategoryValue;

public final class CommunityPageChangeListener implements ViewPager.OnPageChangeListener {
    final CommunityActivity activity;

    public CommunityPageChangeListener(CommunityActivity communityActivity) {
        this.activity = communityActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Going back or selecting the same page triggers a trim: moving from position 2 to 1
        // trims, since 2 >= 1.
        if (CommunityActivity.getCurrentPosition(activity) >= position) {
            activity.trimPages();
        }
        PublicCategoryValue category = CommunityActivity.getPagerAdapter(activity).getFragment(CommunityActivity.getViewPager(activity).getCurrentItem()).getCategory();
        // Without a category, neither the title nor the stored position changes.
        if (category != null) {
            activity.updateTitle(category.getName());
            CommunityActivity.setCurrentPosition(activity, position);
        }
    }
}
