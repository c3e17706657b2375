/*
 * Enables the create button only when the group name is non-empty and, if the screen needs a
 * category, one has been selected; an empty name always disables it.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;
import com.melvodor.libnakamap.components.UIEditText;

/**
 * グループ名を変更したときのイベント発火を知らせるリスナークラスです。
 * 
 * @see CreateNewGroupActivity
 * @see UIEditText.OnTextChangedListener
 */
public final class GroupNameTextListener implements UIEditText.OnTextChangedListener {

    final CreateNewGroupActivity activity;

    public GroupNameTextListener(CreateNewGroupActivity act) {
        activity = act;
    }

    @Override
    public final void onTextChanged(UIEditText uiet, CharSequence charSequence) {
        if (charSequence.length() <= 0) {
            CreateNewGroupActivity.getCreateButton(activity).setEnabled(false);
        } else {
            // カテゴリーを選択した後でないとtrueにしない
            if (CreateNewGroupActivity.needsCategory(activity)) {
                // Example: a typed name with no selected category leaves the button disabled, and
                // after a category is picked the next text change enables it.
                CreateNewGroupActivity.getCreateButton(activity).setEnabled(CreateNewGroupActivity.getSelectedCategory(activity) != null);
            } else {
                CreateNewGroupActivity.getCreateButton(activity).setEnabled(true);
            }
        }
    }
}
