package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

/**
 * @see TaskSequence.Queue.Task
 */
public final class NoticeHintRunnable implements Runnable {

    final GroupListActivity_ activity;

    final TaskSequence.Queue.Task task;

    public NoticeHintRunnable(GroupListActivity_ act, TaskSequence.Queue.Task t) {
        activity = act;
        task = t;
    }

    @Override
    public final void run() {
        task.start();
    }
}
