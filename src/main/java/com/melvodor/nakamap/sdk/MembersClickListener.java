/*
 * Opens the current group's member list. It navigates with a bundle holding the path
 * "/chat/info/members" and the activity's groupId under "gid". No tracking event is sent.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

public final class MembersClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    
    public MembersClickListener(ChatGroupInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        final Bundle bundle = new Bundle();
        bundle.putString("path", "/chat/info/members");
        bundle.putString("gid", this.activity.groupId);
        Navigator.navigate(bundle);
    }
}
