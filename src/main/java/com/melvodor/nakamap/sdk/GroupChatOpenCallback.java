/*
 * Opens a group chat once the group fetch returns. The fetched group is cached for the user, and a
 * bundle for the /chat path is built from the group's mapped detail, the group id and the stream
 * host. Navigation then goes back to "/" and pushes that bundle.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;

final class GroupChatOpenCallback extends ApiClient.ApiCallback {
    final String groupId;
    final NotificationPopup.NotificationAdapter owner;
    final UserValue user;

    GroupChatOpenCallback(NotificationPopup.NotificationAdapter adapter, Context context, UserValue user, String groupId) {
        super(context);
        this.owner = adapter;
        this.user = user;
        this.groupId = groupId;
    }

    @Override
    public final void onResponse(Object obj) {
        // The base response handling runs before the group is cached or navigation starts.
        super.onResponse(obj);
        GroupValue groupValue = ((ApiModels.GroupEnvelope) obj).group;
        NotificationPopup.NotificationAdapter.cacheGroup(this.user, groupValue);
        Bundle extras = new Bundle();
        extras.putString("path", "/chat");
        extras.putParcelable("GroupDetailValue", GroupDetailMapper.toGroupDetail(groupValue));
        // The id stored here is the one the request was made with, not one read from the response.
        extras.putString("gid", this.groupId);
        extras.putString("streamHost", groupValue.getStreamHost());
        Navigator.backTo("/");
        Navigator.push(extras);
    }
}
