/*
 * Edit-profile button handler: it tracks the tap and then calls toggleEditable on the group info
 * activity.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

public final class EditProfileClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    
    public EditProfileClickListener(ChatGroupInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Tracker.track("BUTTON-EDIT_PROFILE");
        this.activity.toggleEditable();
    }
}
