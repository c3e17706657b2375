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
        builder.updatedAt = System.currentTimeMillis();
        GroupDetailValue group2 = builder.build();

        // グループ一覧に追加する
        GroupList entut = ChatGroupPrefs.getGroupList(CreateNewGroupActivity.isPublic(activity) ? "public" : "private", CreateNewGroupActivity.getCurrentUser(activity).getUid());

        entut.groups.add(group2);
        ChatGroupPrefs.putGroupList(entut, CreateNewGroupActivity.getCurrentUser(activity).getUid());
        // 作成したグループを保存する

        ChatGroupPrefs.saveGroupDetail(group2, CreateNewGroupActivity.getCurrentUser(activity).getUid());

        // グループへ遷移する
        Bundle bundle = new Bundle();
        bundle.putString("path", "/chat");
        bundle.putString("gid", group2.getGid());
        bundle.putString("streamHost", group2.getStreamHost());

        runOnUiThread(new NavigateToChatRunnable(this, bundle));

    }
}
