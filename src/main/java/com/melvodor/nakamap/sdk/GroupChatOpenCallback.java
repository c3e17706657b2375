package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;

/**
 * After the group is fetched, unwinds navigation to the root and opens that group's chat with its
 * stream host.
 */
final class GroupChatOpenCallback extends ApiClient.ApiCallback {
    final String groupId;
    final PagerFragment.PagerFragmentAdapter owner;
    final UserValue user;

    GroupChatOpenCallback(PagerFragment.PagerFragmentAdapter pagerFragmentAdapter, Context context, UserValue userValue, String str) {
        super(context);
        this.owner = pagerFragmentAdapter;
        this.user = userValue;
        this.groupId = str;
    }

    @Override // com.melvodor.nakamap.sdk.ApiClient.ApiCallback
    public final void onResponse(Object obj) {
        super.onResponse(obj);
        GroupValue groupValue = ((ApiModels.GroupEnvelope) obj).group;
        PagerFragment.PagerFragmentAdapter.access$1700(this.user, groupValue);
        Bundle extras = new Bundle();
        extras.putString("path", "/chat");
        extras.putParcelable("GroupDetailValue", GroupDetailMapper.toGroupDetail(groupValue));
        extras.putString("gid", this.groupId);
        extras.putString("streamHost", groupValue.getStreamHost());
        // Order matters: the stack is cut back to "/" first, so the chat screen sits directly
        // above the root.
        Navigator.backTo("/");
        Navigator.push(extras);
    }
}
