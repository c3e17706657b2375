/*
 * Behaves like EditProfileClickListener: each tap is tracked under the edit-profile event and then
 * toggles the activity's editable state.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

public final class EditToggleClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    
    public EditToggleClickListener(ChatGroupInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Tracker.track("BUTTON-EDIT_PROFILE");
        this.activity.toggleEditable();
    }
}
