package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.value.UserValue;

/**
 * Fetches group detail, then passes the group id, chat id and mapped detail on. The user given at
 * construction goes to cacheGroup.
 */
final class ChatReplyOpenCallback extends ApiClient.ApiCallback {
    final String groupId;
    final String chatId;
    final NotificationPopup.NotificationAdapter owner;
    final UserValue user;

    ChatReplyOpenCallback(NotificationPopup.NotificationAdapter adapter, Context context, UserValue user, String groupId, String chatId) {
        super(context);
        this.owner = adapter;
        this.user = user;
        this.groupId = groupId;
        this.chatId = chatId;
    }

    @Override
    public final void onResponse(Object obj) {
        super.onResponse(obj);
        ApiModels.GroupDetailResponse groupDetailResponse = (ApiModels.GroupDetailResponse) obj;
        NotificationPopup.NotificationAdapter.cacheGroup(this.user, groupDetailResponse.group);
        NotificationPopup.NotificationAdapter.openChat(this.groupId, this.chatId, GroupDetailMapper.toGroupDetail(groupDetailResponse.group));
    }
}
