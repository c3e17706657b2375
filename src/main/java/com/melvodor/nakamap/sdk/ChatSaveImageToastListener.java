/*
 * LightBox save-hint listener that shows a short toast with the "lobi_save_image_to_gallery"
 * string when the LightBox asks for a save hint.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.Toast;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;
import com.melvodor.libnakamap.components.LightBox;

public final class ChatSaveImageToastListener implements LightBox.OnSaveHintListener {
    /**
     * The layout is used only to reach its activity context for the string.
     */
    final ChatReplyLayout layout;

    public ChatSaveImageToastListener(ChatReplyLayout chatReplyLayout) {
        this.layout = chatReplyLayout;
    }

    @Override
    public final void onSaveHint(View view) {
        // The string comes from the layout's activity context; the toast uses the view's context.
        Toast.makeText(view.getContext(), ChatReplyLayout.getActivityContext(layout).getString(ResourceHelper.getId("string", "lobi_save_image_to_gallery")), Toast.LENGTH_SHORT).show();
    }
}
