/*
 * Scroll listener that asks the fragment's loader for the next page when the list reaches its end
 * after user scrolling, and shows the footer while that page loads.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AbsListView;

import com.melvodor.libnakamap.activity.community.CommunityActivity.CategoryFragment;

public final class CommunityFooterScrollListener implements AbsListView.OnScrollListener {
    final CategoryFragment footer;

    public CommunityFooterScrollListener(CategoryFragment footer) {
        this.footer = footer;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is visible when the first index plus the visible count equals the total,
        // e.g. 10 + 5 == 15. loadPage runs only after both checks pass, and it returns false once
        // no pages remain.
        if (firstVisibleItem + visibleItemCount == totalItemCount && CategoryFragment.isScrolled(footer)
                && footer.loader.loadPage(CategoryFragment.getTargetCategory(footer).getId())) {
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) CategoryFragment.getFooterView(footer).getLayoutParams();
            if (layoutParams != null) {
                // A height of 1 was set by hideFooter, so the saved height is restored; any other
                // height is saved for the next restore.
                if (layoutParams.height == 1) {
                    layoutParams.height = CategoryFragment.getFooterHeight(footer);
                    CategoryFragment.getFooterView(footer).setLayoutParams(layoutParams);
                } else {
                    CategoryFragment.setFooterHeight(footer, layoutParams.height);
                }
            }
            // Clearing the flag stops further requests until the user scrolls again.
            CategoryFragment.setScrolled(footer, false);
            CategoryFragment.getFooterView(footer).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once true the flag stays true; otherwise it becomes true for any state other than 0, the
        // idle state.
        CategoryFragment.setScrolled(footer, CategoryFragment.isScrolled(footer) ? CategoryFragment.isScrolled(footer) : scrollState != 0);
    }
}
