/*
 * Applies a loaded reply response to the ChatReplyActivity on the UI thread, or closes the
 * activity when the detail's type is "user.deleted".
 */
package com.melvodor.nakamap.sdk;

import android.widget.Toast;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

final class ChatReplyUpdateTask implements Runnable {
    final ChatReplyResponseHandler owner;
    final ApiModels.ChatReplyResponse response;
    
    ChatReplyUpdateTask(ChatReplyResponseHandler handler, ApiModels.ChatReplyResponse _response) {
        this.owner = handler;
        this.response = _response;
    }

    @Override
    public final void run() {
        // For a deleted detail the task shows a toast and finishes without touching the adapter,
        // so no list is filled.
        if ("user.deleted".equals(response.detail.getType())) {
            Toast.makeText(owner.activity, ResourceHelper.getId("string", "lobi_the_original"), Toast.LENGTH_SHORT).show();
            owner.activity.finish();
            return;
        }
        ChatReplyActivity.getAdapter(owner.activity).setDetail(response.detail);
        ChatReplyActivity.getAdapter(owner.activity).setItems(response.items);
        ChatReplyActivity.setItemCount(owner.activity, response.items.size());
        if (ChatReplyActivity.shouldScrollToBottom(owner.activity)) {
            // Selects the last row: with a list count of 6 the selection is 5. The flag is cleared
            // right after, so later refreshes keep the user's position.
            ChatReplyActivity.getReplyList(owner.activity).setSelection(ChatReplyActivity.getReplyList(owner.activity).getCount() - 1);
            ChatReplyActivity.clearScrollToBottom(owner.activity);
        }
        owner.activity.refresh();
    }
}
