/*
 * On a group reply, builds a navigation bundle for the "/chat" path holding the mapped group
 * detail, the group id given at construction and the group's stream host. It then pops navigation
 * back to "/" and pushes that bundle.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.activity.chat.ChatReferLayout;

public final class OpenChatCallback extends ApiClient.ApiCallback {
    final ChatReferLayout layout;
    final String groupId;

    public OpenChatCallback(ChatReferLayout chatReferLayout, Context context, String groupId) {
        super(context);
        this.layout = chatReferLayout;
        this.groupId = groupId;
    }

    @Override
    public final void onResponse(Object o) {
        // The response must be a GroupEnvelope, or the cast throws.
        ApiModels.GroupEnvelope response = (ApiModels.GroupEnvelope) o;
        Bundle bundle = new Bundle();
        bundle.putString("path", "/chat");
        bundle.putParcelable("GroupDetailValue", GroupDetailMapper.toGroupDetailValue(response.group));
        bundle.putString("gid", this.groupId);
        bundle.putString("streamHost", response.group.getStreamHost());
        Navigator.popTo("/");
        Navigator.push(bundle);
    }
}
