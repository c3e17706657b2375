/*
 * Long-click listener that copies the text of the layout's message view to the clipboard through
 * the android.text.ClipboardManager service, then confirms the copy with a toast.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;

public final class ChatMessageCopyListener implements View.OnLongClickListener {
    final ChatReplyLayout layout;

    public ChatMessageCopyListener(ChatReplyLayout chatReplyLayout) {
        layout = chatReplyLayout;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean z = false;
        CharSequence text = ChatReplyLayout.getMessageView(layout).getText();
        // TextUtils.isEmpty is true for null and for zero length, so a blank message copies
        // nothing and returns false, which leaves the long click unhandled for other handlers.
        if (!TextUtils.isEmpty(text)) {
            ((ClipboardManager) ChatReplyLayout.getActivityContext(layout).getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
            // Returning true marks the long click as handled.
            Toast.makeText(ChatReplyLayout.getActivityContext(layout), ChatReplyLayout.getActivityContext(layout).getString(ResourceHelper.getId("string", "lobi_chat_copy_done")), Toast.LENGTH_SHORT).show();
            z = true;
        }
        return z;
    }
}
