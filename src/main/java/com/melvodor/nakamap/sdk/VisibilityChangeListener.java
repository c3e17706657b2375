/*
 * Copies the public toggle onto the group creation screen, where the checked state sets both the
 * public flag and whether categories are visible.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

/**
 * 公開/限定公開のチェックボックス変更をハンドリングします。
 * 
 * @see CreateNewGroupActivity
 * @see ToggleSwitch.OnCheckedChangeListener
 */
public final class VisibilityChangeListener implements ToggleSwitch.OnCheckedChangeListener {

    final CreateNewGroupActivity activity;

    public VisibilityChangeListener(CreateNewGroupActivity act) {
        activity = act;
    }

    @Override
    public final void onCheckedChanged(boolean checked) {
        CreateNewGroupActivity.setPublicChecked(activity, checked);
        // Both calls use the same value, so this listener never leaves the public flag and
        // category visibility out of step.
        CreateNewGroupActivity.setCategoryVisible(activity, checked);

    }
}
