/*
 * Click handler that routes to the chat info screen for one group. Navigator receives a bundle
 * with the group id under "gid" and the path "/chat/info".
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class ChatInfoOpenListener
    implements android.view.View.OnClickListener
{

    final ChatActivity activity;

    final String groupId;

    public ChatInfoOpenListener(ChatActivity activity, String s)
    {
        this.activity = activity;
        groupId = s;
    }

    public void onClick(View view)
    {
        Bundle bundle = new Bundle();
        bundle.putString("gid", groupId);
        bundle.putString("path", "/chat/info");
        Navigator.open(bundle);
    }
}
