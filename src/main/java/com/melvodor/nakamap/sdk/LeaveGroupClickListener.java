/*
 * Handles the leave or delete row on the group info screen. With isDelete set, it tracks a
 * remove-group tap and opens the delete dialog. Otherwise it tracks a community or group parting
 * and opens the leave dialog. Each path passes the row and group on to the activity's dialog
 * method.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.value.GroupValue;

public final class LeaveGroupClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final boolean isDelete;
    final ListRow row;
    final GroupValue group;
    
    public LeaveGroupClickListener(ChatGroupInfoActivity activity, boolean isDelete, ListRow row, GroupValue group) {
        this.activity = activity;
        this.isDelete = isDelete;
        this.row = row;
        this.group = group;
    }
    
    @Override
    public void onClick(View v) {
        if(this.isDelete) {
            Tracker.track("BUTTON-CHAT_GROUP_INFO_REMOVE_GROUP");
            this.activity.showDeleteGroupDialog(this.row, this.group);
        } else {
            // Communities are checked first, so parting from a community is tracked under its own
            // event rather than the group one.
            if(this.group.isCommunity()) {
                Tracker.track("BUTTON-CHAT_GROUP_INFO_PART_FROM_COMMUNITY");
            } else if(this.isDelete) {
                Tracker.track("BUTTON-CHAT_GROUP_INFO_DELETE_GROUP");
            } else {
                Tracker.track("BUTTON-CHAT_GROUP_INFO_PART_FROM_GROUP");
            }
            this.activity.showLeaveGroupDialog(this.row, this.group);
        }
    }
}
