/*
 * Re-enables the create button of the group creation screen reached through the owning
 * CreateGroupHandler's activity, packaged as a Runnable so it can be posted.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

/**
 * 作成ボタンを有効にします
 * 
 * @see CreateNewGroupActivity
 * @see CreateGroupHandler
 */
final class EnableCreateButtonRunnable implements Runnable {
    final CreateGroupHandler owner;

    EnableCreateButtonRunnable(CreateGroupHandler holder) {
        owner = holder;
    }

    @Override
    public final void run() {
        CreateNewGroupActivity.getCreateButton(owner.activity).setEnabled(true);
    }

}
