/*
 * TaskSequence step callback: when its step finishes, it opens the group list's account dialog
 * through GroupListActivity_.showAccountDialog.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

public final class SwitchAccountHintCallback implements TaskSequence.Queue.Task.Callback {

    final GroupListActivity_ activity;

    public SwitchAccountHintCallback(GroupListActivity_ act) {
        activity = act;
    }

    @Override
    public final void onFinish() {
        GroupListActivity_.showAccountDialog(activity);
    }
}
