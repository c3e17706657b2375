/*
 * Click listener that opens a LightBox over the tapped image and attaches it to the window of the
 * activity that owns the view.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;
import com.melvodor.libnakamap.components.LightBox;
import com.melvodor.libnakamap.value.ChatValue;

public final class ChatImageClickListener implements View.OnClickListener {
    final LightBox box;
    final int position;
    final ChatValue value;
    final ChatReplyLayout layout;

    public ChatImageClickListener(ChatReplyLayout chatReplyLayout, ChatValue chatValue, int i, LightBox lightBox) {
        layout = chatReplyLayout;
        value = chatValue;
        position = i;
        box = lightBox;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view must be an ImageView and its context an Activity; otherwise this cast
        // or the one below throws ClassCastException.
        ImageView imageView = (ImageView) view;
        value.getImageUrl();
        box.show(imageView, ((Activity) view.getContext()).getWindow());
    }
}
