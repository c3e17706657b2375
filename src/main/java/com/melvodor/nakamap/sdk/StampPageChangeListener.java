/*
 * Keeps the stamp tab strip in step with the pager. When a page is selected, it updates the shared
 * currentPosition, refreshes the tab adapter, selects and scrolls to the tab, and saves the
 * choice; scroll callbacks do nothing.
 */
package com.melvodor.nakamap.sdk;

import android.support.v4.view.ViewPager;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampPageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final StampActivity activity;

    public StampPageChangeListener(StampActivity activity)
    {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int i)
    {
    }

    public void onPageScrolled(int i, float f, int j)
    {
    }

    public void onPageSelected(int i)
    {
        // If the activity's pager is null, none of the updates happen, including the shared
        // position.
        if (StampActivity.getPager(activity) != null)
        {
            StampActivity.currentPosition = i;
            StampActivity.getTabAdapter(activity).notifyDataSetChanged();
            activity.selectTab(i);
            activity.scrollTabTo(i);
            activity.saveSelection(i);
            StampActivity.getTabAdapter(activity).setSelection(i);
        }
    }
}
