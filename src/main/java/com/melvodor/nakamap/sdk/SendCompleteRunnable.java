/*
 * Runs after a successful chat send to reset the reply screen for the next message: the send
 * button is enabled again, the keyboard hides, the text and image preview are cleared, and the
 * send is counted.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

final class SendCompleteRunnable implements Runnable {
    final ChatSendCallback callback;

    SendCompleteRunnable(ChatSendCallback chatSendCallback) {
        this.callback = chatSendCallback;
    }

    @Override
    public final void run() {
        ChatReplyActivity.getSendButton(this.callback.activity).setEnabled(true);
        EditText editText = (EditText) this.callback.activity.findViewById(ResourceHelper.getIdentifier("id", "lobi_chat_edit"));
        ((InputMethodManager) this.callback.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setText("");
        ChatReplyActivity.getImagePreview(this.callback.activity).clear();
        // The count feeds ChatCounter.getSentCount, which SendMessageClickListener checks on each
        // send.
        ChatCounter.recordSent();
    }
}
