/*
 * LightBox save listener that starts a new single-thread executor for each save and submits
 * ChatImageSaveTask with that executor, so the task can shut it down when it finishes.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;
import com.melvodor.libnakamap.components.LightBox;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChatSaveImageListener implements LightBox.OnSaveListener {
    final ChatReplyLayout layout;

    public ChatSaveImageListener(ChatReplyLayout chatReplyLayout) {
        this.layout = chatReplyLayout;
    }

    @Override
    public final void onSave(View view) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new ChatImageSaveTask(this, view, executor));
    }
}
