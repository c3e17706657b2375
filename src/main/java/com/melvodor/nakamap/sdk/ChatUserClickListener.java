/*
 * Opens the profile of the user who wrote a tapped chat, in the context of the reply screen's
 * group.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.value.ChatValue;
import com.melvodor.libnakamap.value.UserValue;

public final class ChatUserClickListener implements View.OnClickListener {
    final ChatReplyActivity activity;

    public ChatUserClickListener(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The view's tag must hold a ChatValue, or the cast fails.
        UserValue user = ((ChatValue) view.getTag()).getUser();
        // Chats with no user do nothing on click.
        if (user != null) {
            ProfileActivity.startProfileFromChatGroup(Session.getCurrentUser(), user, ChatReplyActivity.getGroupDetail(this.activity).getUid());
        }
    }
}
