/*
 * Click handler that finishes the group info activity it was given, closing that screen. Unlike
 * most of its siblings, it records no tracking event.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

public final class CloseActivityClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    
    public CloseActivityClickListener(ChatGroupInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
