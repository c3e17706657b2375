package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

public final class ReloadCallback implements TaskSequence.Queue.Task.Callback {

    final GroupListActivity_ activity;

    public ReloadCallback(GroupListActivity_ act) {
        activity = act;
    }

    @Override
    public final void onFinish() {
        GroupListActivity_.showAccountDialog(activity);
    }
}
