/*
 * Handles the reply to saving a group's name and description. The profile values from the reply
 * are written into two cached records, the group detail and the group, both keyed by group uid and
 * current user uid. ProfileUpdateRunnable then refreshes the screen on the UI thread. That refresh
 * shows the name and description given to the constructor, not the values from the reply.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;

public final class GroupProfileSaveCallback extends ApiClient.ApiCallback {
    final ChatGroupInfoActivity activity;
    final GroupValue group;
    /**
     * Dismissed by ProfileUpdateRunnable after both cache records are saved.
     */
    final LoadingDialog progressDialog;
    /**
     * Either name or description may be null; ProfileUpdateRunnable then leaves the matching view
     * unchanged.
     */
    final String name;
    final TextView nameView;
    final String description;
    final TextView descriptionView;
    
    public GroupProfileSaveCallback(ChatGroupInfoActivity activity, Context context, GroupValue group, LoadingDialog progressDialog, String name, TextView nameView, String description, TextView descriptionView) {
        super(context);
        this.activity = activity;
        this.group = group;
        this.progressDialog = progressDialog;
        this.name = name;
        this.nameView = nameView;
        this.description = description;
        this.descriptionView = descriptionView;
    }

    @Override
    public void onResponse(Object res) {
        final ApiModels.ProfileResponse rsp = (ApiModels.ProfileResponse) res;
        GroupDetailValue detail = ChatGroupPrefs.getGroupDetail(this.group.getUid(), this.activity.currentUser.getUid());
        // The builder starts from the cached detail, so all other fields are kept and only the
        // name and description change.
        GroupDetailValue.Builder builder = new GroupDetailValue.Builder(detail);
        builder.name = rsp.profile.getName();
        builder.description = rsp.profile.getDescription();
        detail = builder.build();
        ChatGroupPrefs.saveGroupDetail(detail, this.activity.currentUser.getUid());
        // The group record is read and rebuilt after the detail is saved, with the same two
        // values, so both caches agree.
        GroupValue grp = ChatGroupPrefs.getGroup(this.group.getUid(), this.activity.currentUser.getUid());
        GroupValue.Builder groupBuilder = new GroupValue.Builder(grp);
        groupBuilder.name = rsp.profile.getName();
        groupBuilder.description = rsp.profile.getDescription();
        grp = groupBuilder.build();
        ChatGroupPrefs.saveGroup(grp, this.activity.currentUser.getUid());
        // refresh
        this.runOnUiThread(new ProfileUpdateRunnable(this));
    }
}
