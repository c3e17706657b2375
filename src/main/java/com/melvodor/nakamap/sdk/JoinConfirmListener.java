/*
 * OK button handler for the join-group dialog: it sends a join request for the reply screen's
 * group with the session user's token, then closes the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;
import java.util.Map;

final class JoinConfirmListener implements View.OnClickListener {
    final SendMessageClickListener listener;
    final View button;
    final CustomDialog dialog;

    JoinConfirmListener(SendMessageClickListener sendMessageClickListener, View view, CustomDialog customDialog) {
        this.listener = sendMessageClickListener;
        this.button = view;
        this.dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        Tracker.track("BUTTON-CHAT_EDIT_JOIN_PUBLIC_OK");
        UserValue userValue = Session.getCurrentUser();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("token", userValue.getToken());
        hashMap.put("uid", ChatReplyActivity.getGroupDetail(this.listener.activity).getUid());
        // The callback gets the clicked view, the group and the user before the request starts, so
        // they are already set when the response arrives.
        ChatReplyActivity.JoinGroupCallback callback = new ChatReplyActivity.JoinGroupCallback(this.listener.activity);
        callback.button = this.button;
        callback.group = ChatReplyActivity.getGroupDetail(this.listener.activity);
        callback.user = userValue;
        ApiClient.joinGroup(hashMap, callback);
        // The dialog closes right after the request is sent, without waiting for its result.
        this.dialog.dismiss();
    }
}
