/*
 * Text listener for the chat input that calls the reply activity's updateSendButton on every
 * change, so the send button is recomputed whenever the text is edited.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.components.UIEditText;

public final class ChatTextChangeListener implements UIEditText.OnTextChangedListener {
    final ChatReplyActivity activity;

    public ChatTextChangeListener(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(UIEditText uIEditText, CharSequence charSequence) {
        this.activity.updateSendButton();
    }
}
