/*
 * Wraps a task-sequence task as a Runnable, so its start can be posted and happen later; running
 * it calls start on the held task.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

public final class GroupListHintRunnable implements Runnable {

    final GroupListActivity_ activity;

    final TaskSequence.Queue.Task task;

    public GroupListHintRunnable(GroupListActivity_ act, TaskSequence.Queue.Task t) {
        super();
        activity = act;
        task = t;
    }

    @Override
    public final void run() {
        task.start();
    }
}
