/*
 * Pages the notification list. Each time the last row becomes visible, it asks the popup's loader
 * for the next page, then shows the footer or collapses it. The adapter and footer are read
 * through the popup's references, and the pass is skipped if either is gone. The popup keeps the
 * footer's full height so that a footer collapsed to 1 can be restored on a later scroll.
 */
package com.melvodor.nakamap.sdk;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

final class NotificationScrollListener implements AbsListView.OnScrollListener {
    final NotificationPopup parent;

    NotificationScrollListener(NotificationPopup popup) {
        this.parent = popup;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        NotificationPopup.NotificationAdapter adapter = this.parent.adapterRef.get();
        View view = this.parent.footerViewRef.get();
        if (adapter == null || view == null) {
            return;
        }
        int position = firstVisibleItem + visibleItemCount;
        Log.v("lobi-sdk", "[loader] position: " + position);
        Log.v("lobi-sdk", "[loader] firstVisibleItem: " + firstVisibleItem);
        Log.v("lobi-sdk", "[loader] visibleItemCount: " + visibleItemCount);
        // For example, first item 10 with 5 visible of 15 total reaches the end, while 10 with 4
        // visible of 15 does not.
        if (position == totalItemCount) {
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
            // A height of 1 marks the footer as collapsed; restore the remembered height
            if (layoutParams.height != 1) {
                this.parent.footerHeight = layoutParams.height;
            } else {
                layoutParams.height = this.parent.footerHeight;
                view.setLayoutParams(layoutParams);
            }
            int count = adapter.getCount();
            boolean c = this.parent.loader.isLoading();
            Log.v("lobi-sdk", "[loader] isLoading: " + c);
            // An empty adapter, or a load already in progress, leaves the footer as it is.
            if (count <= 0 || c) {
                return;
            }
            if (this.parent.loader.loadNext()) {
                view.setVisibility(View.VISIBLE);
                return;
            }
            // If no load starts, the footer is hidden and set to height 1, which the branch above
            // later recognises and restores.
            Log.v("lobi-sdk", "[loader] didn't load!");
            view.setVisibility(View.GONE);
            layoutParams.height = 1;
            view.setLayoutParams(layoutParams);
        }
    }
}
