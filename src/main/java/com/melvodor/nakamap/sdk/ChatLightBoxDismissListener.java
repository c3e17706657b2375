/*
 * LightBox dismiss listener bound to a chat reply layout; its onDismiss body is empty, so closing
 * the LightBox triggers nothing here.
 */
package com.melvodor.nakamap.sdk;

import android.widget.ImageView;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;
import com.melvodor.libnakamap.components.LightBox;

public final class ChatLightBoxDismissListener implements LightBox.OnDismissListener {
    final ChatReplyLayout layout;

    public ChatLightBoxDismissListener(ChatReplyLayout chatReplyLayout) {
        this.layout = chatReplyLayout;
    }

    @Override
    public final void onDismiss(ImageView imageView) {
    }
}
