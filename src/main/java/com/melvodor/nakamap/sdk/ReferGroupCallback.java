/*
 * On a group detail reply, maps the returned group to a GroupDetailValue and opens it through
 * ChatReferLayout.openGroup, using the group and message ids fixed at construction.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatReferLayout;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class ReferGroupCallback extends ApiClient.ApiCallback {
    final ChatReferLayout layout;
    final String groupId;
    final String messageId;

    public ReferGroupCallback(ChatReferLayout chatReferLayout, Context context, String groupId, String messageId) {
        super(context);
        this.layout = chatReferLayout;
        this.groupId = groupId;
        this.messageId = messageId;
    }

    @Override
    public final void onResponse(Object o) {
        // A response of any type other than GroupDetailResponse makes the cast throw.
        GroupDetailValue group = GroupDetailMapper.toGroupDetailValue(((ApiModels.GroupDetailResponse) o).group);
        ChatReferLayout.openGroup(this.groupId, this.messageId, group);
    }
}
