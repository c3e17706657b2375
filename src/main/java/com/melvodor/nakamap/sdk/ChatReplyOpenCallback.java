package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.value.UserValue;

/**
 * Fetches group detail, then passes the group id, label and mapped detail on. The user given at
 * construction goes to cacheGroup.
 */
final class ChatReplyOpenCallback extends ApiClient.ApiCallback {
    final String groupId;
    final String label;
    final NotificationPopup.NotificationAdapter owner;
    final UserValue user;

    ChatReplyOpenCallback(NotificationPopup.NotificationAdapter adapter, Context context, UserValue userValue, String str, String str2) {
        super(context);
        this.owner = adapter;
        this.user = userValue;
        this.groupId = str;
        this.label = str2;
    }

    @Override
    public final void onResponse(Object obj) {
        super.onResponse(obj);
        ApiModels.GroupDetailResponse groupDetailResponse = (ApiModels.GroupDetailResponse) obj;
        NotificationPopup.NotificationAdapter.cacheGroup(this.user, groupDetailResponse.group);
        NotificationPopup.NotificationAdapter.openChat(this.groupId, this.label, GroupDetailMapper.toGroupDetail(groupDetailResponse.group));
    }
}
