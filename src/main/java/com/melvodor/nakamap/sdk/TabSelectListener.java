/*
 * Switches the view pager to the chosen tab, tracks the choice by tab type, and on tab 1 shows the
 * public group hint.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.components.FixedTab;

public final class TabSelectListener implements FixedTab.OnTabSelectedListener {

    final GroupListActivity_ activity;

    boolean hintShown;

    public TabSelectListener(GroupListActivity_ act) {
        activity = act;
        // The flag starts from stored prefs, and this listener updates it only in memory.
        hintShown = (Boolean) ChatGroupPrefs.getValue("HINT", "PUBLIC_GROUP_HINT_SHOWN", (Object) Boolean.FALSE);
    }

    @Override
    public final void onTabSelected(int id) {
        Tracker.track("Path-/group/tab_" + GroupListActivity_.getTabTypes()[id]);
        activity.viewPager.setCurrentItem(id);
        if (id == 1) {
            if (!hintShown) {
                // true is passed only on the first visit to tab 1 while the flag was unset; every
                // later visit passes false.
                PublicGroupHint.show(true);
                hintShown = true;
            } else {
                PublicGroupHint.show(false);
            }
        }
    }
}
