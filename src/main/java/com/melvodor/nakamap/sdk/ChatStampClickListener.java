/*
 * On click, records a tracker event and opens the stamp screen for the current group.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class ChatStampClickListener implements View.OnClickListener {
    final ChatReplyActivity activity;

    public ChatStampClickListener(ChatReplyActivity chatReplyActivity) {
        this.activity = chatReplyActivity;
    }

    @Override
    public final void onClick(View view) {
        Tracker.track("BUTTON-CHAT_STAMP");
        // Group preferences are loaded by group uid and current user uid, then passed along with
        // the activity's stamp target and the group's stamp info value.
        StampActivity.startStamp(ChatGroupPrefs.load(ChatReplyActivity.getGroupDetail(activity).getUid(), Session.getCurrentUser().getUid()),
            ChatReplyActivity.getStampTarget(activity),
            ChatReplyActivity.getGroupDetail(activity).getStampInfo().value);
    }
}
