/*
 * Runnable that replaces the data of the LoadCallback's adapter with the data object of a
 * community response.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.community.CommunityActivity;

public final class CommunityListUpdateTask implements Runnable {
    final CommunityActivity.LoadCallback owner;
    final ApiModels.CommunityResponse response;

    public CommunityListUpdateTask(CommunityActivity.LoadCallback owner, ApiModels.CommunityResponse communityResponse) {
        this.owner = owner;
        this.response = communityResponse;
    }

    @Override
    public final void run() {
        owner.adapter.setData(response.data);
    }
}
