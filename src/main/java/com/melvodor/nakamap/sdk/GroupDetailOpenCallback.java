package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.value.UserValue;

/**
 * Fetches group detail, then passes the group id, label and mapped detail on. The user given at
 * construction goes to access$1700.
 */
final class GroupDetailOpenCallback extends ApiClient.ApiCallback {
    final String groupId;
    final String label;
    final PagerFragment.PagerFragmentAdapter owner;
    final UserValue user;

    GroupDetailOpenCallback(PagerFragment.PagerFragmentAdapter pagerFragmentAdapter, Context context, UserValue userValue, String str, String str2) {
        super(context);
        this.owner = pagerFragmentAdapter;
        this.user = userValue;
        this.groupId = str;
        this.label = str2;
    }

    @Override // com.melvodor.nakamap.sdk.ApiClient.ApiCallback
    public final void onResponse(Object obj) {
        super.onResponse(obj);
        ApiModels.GroupDetailResponse groupDetailResponse = (ApiModels.GroupDetailResponse) obj;
        PagerFragment.PagerFragmentAdapter.access$1700(this.user, groupDetailResponse.group);
        PagerFragment.PagerFragmentAdapter.access$3600(this.groupId, this.label, GroupDetailMapper.toGroupDetail(groupDetailResponse.group));
    }
}
