/*
 * Runs when a task sequence step finishes: shows the delayed tutorial, looks up the activity's
 * view pager and opens it on page 1.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.components.InterceptableViewPager;

public final class ViewPagerReadyCallback implements TaskSequence.Queue.Task.Callback {

    final GroupListActivity_ activity;

    public ViewPagerReadyCallback(GroupListActivity_ act) {
        activity = act;
    }

    @Override
    public final void onFinish() {
        activity.showDelayedTutorial();

        // The pager found here is stored on the activity before its page is set.
        activity.viewPager = (InterceptableViewPager) activity.findViewById(ResourceHelper.getResourceId("id", "lobi_sample_view_pager"));
        activity.viewPager.setCurrentItem(1);
    }
}
