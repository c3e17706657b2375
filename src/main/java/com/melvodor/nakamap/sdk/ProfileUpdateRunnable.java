/*
 * Refreshes the group info screen after a profile save. It dismisses the progress dialog, then
 * shows the saved name in the action bar title and the name view, and the description in its view.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.ActionBar;

final class ProfileUpdateRunnable implements Runnable {
    final GroupProfileSaveCallback owner;
    
    ProfileUpdateRunnable(GroupProfileSaveCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.progressDialog.dismiss();
        // The dialog is dismissed first in every case. A null name or description leaves the
        // matching views as they were.
        if(null != this.owner.name) {
            ((ActionBar.BackableContent)ChatGroupInfoActivity.getActionBar(this.owner.activity).getContent()).setText(this.owner.name);
            this.owner.nameView.setText(this.owner.name);
        }
        if(null != this.owner.description) {
            this.owner.descriptionView.setText(this.owner.description);
        }
    }
}
