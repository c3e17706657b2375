/*
 * Click handler that records a tracking event and opens the picture chooser for the chat reply
 * screen.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class EditPictureClickListener implements View.OnClickListener {
    final ChatReplyActivity activity;

    public EditPictureClickListener(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Tracker.track("BUTTON-CHAT_EDIT_PICTURE");
        // The flag tells the chooser whether a picture is already attached.
        PictureChooser.show(this.activity, ChatReplyActivity.getPictureHelper(this.activity).getPicture() != null);
    }
}
