/*
 * Opens the info page of one chat group on click, handing Navigator a bundle whose path is
 * "/chat/info" and whose gid is the group id given at construction.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

/**
 * 
 * クリック時のハンドラークラス
 * 
 * @see ChatActivity
 */
public final class ChatInfoClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final String gid;

    public ChatInfoClickListener(ChatActivity act, String g) {
        activity = act;
        gid = g;
    }

    @Override
    public final void onClick(View item) {
        Bundle bundle = new Bundle();
        bundle.putString("path", "/chat/info");
        bundle.putString("gid", gid);
        Navigator.open(bundle);
    }
}
