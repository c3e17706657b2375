/*
 * On click, opens the profile of the chat's user, passing the current session user and the group
 * uid read from the layout this listener belongs to.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.value.ChatValue;

public final class ChatGroupProfileClickListener implements View.OnClickListener {

    /**
     * このリスナのチャット
     */
    final ChatValue chat;

    /**
     * このリスナの配置されたレイアウト
     */
    final ChatReplyLayout layout;

    /**
     * コンストラクタ
     * 
     * @param chatReplyLayout
     *        このリスナの配置されたレイアウト
     * @param chatValue
     *        このリスナのチャット
     */
    public ChatGroupProfileClickListener(final ChatReplyLayout chatReplyLayout,
            final ChatValue chatValue) {
        layout = chatReplyLayout;
        chat = chatValue;
    }
    
    @Override
    public final void onClick(View v) {
        // The chat and layout are captured at construction, so each click shows the profile for
        // the row the listener was attached to.
        ProfileActivity.startProfileFromChatGroup(Session.getCurrentUser(), this.chat.getUser(), ChatReplyLayout.getGroupUid(layout));
    }
}
