/*
 * On click, records a tracker event under the name "BUTTON-CHAT_STAMP" and then launches
 * PictureChooser from the chat reply activity.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class ChatOpenClickListener implements View.OnClickListener {
    final ChatReplyActivity activity;

    public ChatOpenClickListener(ChatReplyActivity chatReplyActivity) {
        this.activity = chatReplyActivity;
    }

    @Override
    public final void onClick(View view) {
        Tracker.track("BUTTON-CHAT_STAMP");
        PictureChooser.launch(activity);
    }
}
