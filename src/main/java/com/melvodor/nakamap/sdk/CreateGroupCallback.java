/*
 * Handles the API response for a newly created group. It converts the returned group to a detail
 * value stamped with the current time, appends it to the current user's stored public or private
 * group list, saves the detail, and then opens its chat on the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;

/**
 * グループ作成時のコールバック処理を実装したクラスです。 コールバック完了後の処理を実装します。
 * 
 * @see CreateNewGroupActivity
 * @see CreateGroupHandler
 */
public final class CreateGroupCallback extends ApiClient.ApiCallback {

    final CreateNewGroupActivity activity;

    public CreateGroupCallback(CreateNewGroupActivity act, Context context) {
        super(context);
        activity = act;
    }

    @Override
    public final void onResponse(Object t) {
        ApiModels.ChatResponse response = (ApiModels.ChatResponse) t;
        GroupValue group = response.group;

        GroupDetailValue.Builder builder = new GroupDetailValue.Builder(GroupDetailMapper.toGroupDetail(group));
        // updatedAt is overwritten with the local clock at the moment the response is handled.
        builder.updatedAt = System.currentTimeMillis();
        GroupDetailValue detail = builder.build();

        // グループ一覧に追加する
        GroupList groupList = ChatGroupPrefs.getGroupList(CreateNewGroupActivity.isPublic(activity) ? "public" : "private", CreateNewGroupActivity.getCurrentUser(activity).getUid());

        // The list, chosen by the activity's public flag and the current user's uid, is read,
        // extended and then written back whole with putGroupList.
        groupList.groups.add(detail);
        ChatGroupPrefs.putGroupList(groupList, CreateNewGroupActivity.getCurrentUser(activity).getUid());
        // 作成したグループを保存する

        ChatGroupPrefs.saveGroupDetail(detail, CreateNewGroupActivity.getCurrentUser(activity).getUid());

        // グループへ遷移する
        Bundle bundle = new Bundle();
        bundle.putString("path", "/chat");
        bundle.putString("gid", detail.getGid());
        bundle.putString("streamHost", detail.getStreamHost());

        // Navigation and dismissing the dialog are handed to runOnUiThread, so that view work in
        // NavigateToChatRunnable runs on the UI thread.
        runOnUiThread(new NavigateToChatRunnable(this, bundle));

    }
}
