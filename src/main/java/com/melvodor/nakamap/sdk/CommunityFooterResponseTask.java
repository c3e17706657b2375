/*
 * Runnable posted with a page response; it hides the footer first and then appends the response's
 * items to the category fragment's item adapter.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.community.CommunityActivity.CategoryFragment;

final class CommunityFooterResponseTask implements Runnable {
    final CommunityFooterCallback owner;
    final ApiModels.CommunityResponse response;

    CommunityFooterResponseTask(CommunityFooterCallback callback, ApiModels.CommunityResponse communityResponse) {
        this.owner = callback;
        this.response = communityResponse;
    }

    @Override
    public final void run() {
        owner.hideFooter();
        CategoryFragment.getItemAdapter(owner.footer).addItems(response.data.getItems());
    }
}
