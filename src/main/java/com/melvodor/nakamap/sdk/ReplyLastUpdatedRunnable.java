/*
 * ReplyLastUpdatedCallback posts this to the host activity's UI thread, where it writes the
 * last-updated value into the reply screen's header.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

final class ReplyLastUpdatedRunnable implements Runnable {
    final ReplyLastUpdatedCallback callback;
    final Object value;

    ReplyLastUpdatedRunnable(ReplyLastUpdatedCallback callback, Object obj) {
        this.callback = callback;
        this.value = obj;
    }

    @Override
    public final void run() {
        // A null value clears the header text. Otherwise the value's string fills the lobi_last
        // format string.
        if (this.value != null) {
            // ResourceHelper finds the id by name and gives 0 when the app has no lobi_last
            // string, so getString then throws.
            String text = this.callback.activity.getString(ResourceHelper.getIdentifier("string", "lobi_last"), this.value.toString());
            ChatReplyActivity.getHeader(this.callback.activity).getUpdateTextView().setText(text);
            return;
        }
        ChatReplyActivity.getHeader(this.callback.activity).getUpdateTextView().setText("");
    }
}
