/*
 * One LeaveGroupCallback is made per listener and shared by every click. Each click gives it that
 * click's loading dialog and then sends the user's token and the group uid to leaveGroup. The
 * answer reaches the callback, which reads this listener's activity and group.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.value.GroupValue;

import java.util.HashMap;

/**
 * Confirm button of the leave-group dialog: closes the dialog, shows a loading dialog and sends
 * the leave request.
 */
public final class LeaveGroupConfirmListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupValue group;
    final CustomDialog dialog;
    final ListRow row;
    final ApiClient.ApiCallback<ApiModels.LeaveGroupResponse> callback;
    
    public LeaveGroupConfirmListener(ChatGroupInfoActivity activity, GroupValue group, CustomDialog dialog, ListRow row) {
        this.activity = activity;
        this.group = group;
        this.dialog = dialog;
        this.row = row;
        // The callback gets this listener to read activity and group. Those fields are assigned
        // above this line, so the callback sees them set.
        this.callback = new LeaveGroupCallback(this, activity);
    }
    
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        final LoadingDialog progress = new LoadingDialog(this.activity);
        progress.setText(this.activity.getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
        progress.show();
        // The progress dialog is handed over before the request is sent, so the callback holds
        // this click's dialog when the answer arrives.
        this.callback.setProgress(progress);
        this.row.setEnabled(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", this.activity.currentUser.getToken());
        // Here "uid" is the group's uid, not the user's.
        params.put("uid", this.group.getUid());
        ApiClient.leaveGroup(params, this.callback);
    }
}
