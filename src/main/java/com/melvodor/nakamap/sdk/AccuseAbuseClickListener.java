/*
 * Handles the accuse-abuse button on the group info screen by opening a dialog with a text field
 * for the reason. The same string resource is given to the edit content and set as the dialog
 * message. OK hands this listener, the dialog and the content to GroupAccuseSubmitListener.
 * AccuseAbuseCallback later reads the activity back through its owner field.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupValue;

/**
 * Opens a dialog asking for the abuse reason. OK passes the edit content to GroupAccuseSubmitListener;
 * Cancel dismisses.
 */
public final class AccuseAbuseClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupValue group;
    final ApiClient.ApiCallback<ApiModels.ReportResponse> callback;
    
    public AccuseAbuseClickListener(ChatGroupInfoActivity act, GroupValue group) {
        this.activity = act;
        this.group = group;
        // One callback is built per listener and reused for every report sent from it. It holds
        // this listener so it can reach the activity's strings.
        this.callback = new AccuseAbuseCallback(this, this.activity);
    }
    
    @Override
    public void onClick(View v) {
        // The tap is tracked before the dialog opens, so it is counted even when the user cancels.
        Tracker.track("BUTTON-CHAT_GROUP_INFO_ACCUSE_ABUSE");
        final CustomDialog.EditTextContent content = new CustomDialog.EditTextContent(this.activity,
                this.activity.getString(ResourceHelper.getResourceId("string", "lobi_please_enter_your_reason_of_accusing")));
        final CustomDialog dialog = new CustomDialog(this.activity, content);
        dialog.setMessage(this.activity.getString(ResourceHelper.getResourceId("string", "lobi_please_enter_your_reason_of_accusing")));
        dialog.setNegativeButton(this.activity.getString(android.R.string.cancel),
                new DismissDialogListener(this, dialog));
        dialog.setPositiveButton(this.activity.getString(android.R.string.ok),
                new GroupAccuseSubmitListener(this, dialog, content));
        dialog.show();
    }
}
