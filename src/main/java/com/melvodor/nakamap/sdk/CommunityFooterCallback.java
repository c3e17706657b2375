/*
 * API callback for the next page of a category list and its loading footer. Every outcome is
 * posted to the UI thread. Both error overloads only hide the footer, and a response hides it and
 * appends the new items.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AbsListView;

import com.melvodor.libnakamap.activity.community.CommunityActivity.CategoryFragment;

public final class CommunityFooterCallback extends ApiClient.ApiCallback<ApiModels.CommunityResponse> {
    final CategoryFragment footer;

    public CommunityFooterCallback(CategoryFragment footer) {
        // Passes a null context to the base callback.
        super(null);
        this.footer = footer;
    }

    final void hideFooter() {
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) CategoryFragment.getFooterView(footer).getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        CategoryFragment.getFooterView(footer).setVisibility(View.GONE);
        // A height of 1 is the marker that CommunityFooterScrollListener checks, so it can restore
        // the saved footer height before showing the footer again.
        layoutParams.height = 1;
        CategoryFragment.getFooterView(footer).setLayoutParams(layoutParams);
    }

    @Override
    public final void onError(int responseCode, String message) {
        runOnUiThread(new CommunityFooterHideTask(this));
    }

    @Override
    public final void onError(Throwable e) {
        runOnUiThread(new CommunityFooterErrorTask(this));
    }

    @Override
    public final void onResponse(ApiModels.CommunityResponse response) {
        runOnUiThread(new CommunityFooterResponseTask(this, response));
    }
}
