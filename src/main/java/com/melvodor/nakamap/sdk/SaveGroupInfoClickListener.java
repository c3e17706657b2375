/*
 * Save button handler on the group info screen. It hands the current name and description text,
 * the views showing the saved values, and the group to ChatGroupInfoActivity.saveGroupInfo, then
 * toggles the activity's editable state.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.value.GroupValue;

public final class SaveGroupInfoClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final UIEditText nameEdit;
    final UIEditText descEdit;
    final TextView nameView;
    final TextView descView;
    final GroupValue group;
    
    public SaveGroupInfoClickListener(ChatGroupInfoActivity act, UIEditText name, UIEditText desc, TextView nameView, TextView descView, GroupValue group) {
        this.activity = act;
        this.nameEdit = name;
        this.descEdit = desc;
        this.nameView = nameView;
        this.descView = descView;
        this.group = group;
    }
    
    @Override
    public void onClick(View view) {
        // Both fields are read as plain strings at click time. The save call comes before
        // toggleEditable, so the text is captured before the editable state changes.
        ChatGroupInfoActivity.saveGroupInfo(activity, 
                this.nameEdit.getText().toString(),
                this.descEdit.getText().toString(),
                this.nameView,
                this.descView,
                this.group);
        this.activity.toggleEditable();
    }
}
