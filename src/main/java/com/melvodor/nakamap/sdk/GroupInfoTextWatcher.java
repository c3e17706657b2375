/*
 * Watches the group's name and description edit fields and switches the action bar edit button
 * between its upload and enabled-edit states. Each change compares both fields with the text views
 * that hold the saved values. The activity's static helpers make the actual button changes.
 */
package com.melvodor.nakamap.sdk;

import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.value.GroupValue;

public final class GroupInfoTextWatcher implements UIEditText.OnTextChangedListener {
    final ChatGroupInfoActivity activity;
    final UIEditText descEdit;
    final TextView descView;
    final UIEditText nameEdit;
    final TextView nameView;
    final GroupValue group;
    
    public GroupInfoTextWatcher(ChatGroupInfoActivity act, UIEditText desc, TextView descView, UIEditText name, TextView nameView, GroupValue group) {
        this.activity = act;
        this.descEdit = desc;
        this.descView = descView;
        this.nameEdit = name;
        this.nameView = nameView;
        this.group = group;
    }
    
    @Override
    public void onTextChanged(UIEditText view, CharSequence editable) {
        // Both fields match their views, so nothing has changed. The upload button comes back only
        // when editing is allowed and the button is not already editable.
        // An empty name counts as nothing to save.
        if((this.descEdit.getText().toString().equals(this.descView.getText().toString()) &&
                this.nameEdit.getText().toString().equals(this.nameView.getText().toString())) || this.nameEdit.getText().length() == 0) {
            // Example: the name is cleared to length 0 while the description differs. This still
            // takes this branch. showUploadButton then runs only when the button is not in
            // STATE_EDITABLE and the activity reports itself editable.
            if(ActionBar.Button.State.STATE_EDITABLE != ChatGroupInfoActivity.getEditButton(this.activity).getState() && ChatGroupInfoActivity.isEditable(this.activity)) {
                ChatGroupInfoActivity.showUploadButton(this.activity);
            }
        } else {
            // Reached when the name is non-empty and at least one field differs from its view, for
            // example a saved name "A" that now reads "AB". While the button is already
            // STATE_EDITABLE_ENABLE, enableEditMode is skipped.
            if(ActionBar.Button.State.STATE_EDITABLE_ENABLE != ChatGroupInfoActivity.getEditButton(this.activity).getState()) {
                ChatGroupInfoActivity.enableEditMode(this.activity, this.nameEdit, this.descEdit, this.nameView, this.descView, this.group);
            }
        }
    };
}
