/*
 * Runnable posted by ChatImageSaveTask after a save; it shows a short toast from the view's
 * context, with the text read through the layout's activity context.
 */
package com.melvodor.nakamap.sdk;

import android.widget.Toast;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;

final class ChatImageSavedToast implements Runnable {
    final ChatImageSaveTask task;

    ChatImageSavedToast(ChatImageSaveTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(task.view.getContext(), ChatReplyLayout.getActivityContext(task.owner.layout).getString(ResourceHelper.getId("string", "lobi_saved_to")), Toast.LENGTH_SHORT).show();
    }
}
