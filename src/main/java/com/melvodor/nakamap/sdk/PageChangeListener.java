/*
 * Keeps the group list screen in step with its view pager. On each page selection it updates the
 * pending count, moves the tab indicator, switches the footer and passes the position to that
 * page's fragment; scroll callbacks do nothing.
 */
package com.melvodor.nakamap.sdk;

import android.support.v4.view.ViewPager;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.components.FixedTab;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final GroupListActivity_ activity;

    final FixedTab tab;

    public PageChangeListener(GroupListActivity_ act, FixedTab t) {
        activity = act;
        tab = t;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        GroupListActivity_.setPendingCount(activity, position);

        tab.setPosition(position);
        // The footer flag is true for every page except the first.
        GroupListActivity_.updateFooter(activity, position != 0);

        activity.pagerAdapter.getFragment(position).setPosition(position);

    }

}
