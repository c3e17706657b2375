/*
 * Handles the back key on a dialog of the group creation screen by stepping back one level in the
 * category history instead of closing the dialog. While more than one entry remains, the last
 * entry becomes the current category and is then removed.
 */
package com.melvodor.nakamap.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;
import com.melvodor.libnakamap.value.PublicCategoryValue;

/**
 * Androidの「戻る」ボタンがクリックされた時のイベントの発火をハンドリングします。
 * カテゴリー変更を行うようにしています。
 * 
 * @see CreateNewGroupActivity
 * @see DialogInterface.OnKeyListener
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {

    final CreateNewGroupActivity activity;

    public BackKeyListener(CreateNewGroupActivity act) {
        activity = act;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 戻るを受け取るリスナ
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // With one entry or fewer, false is returned and the dialog keeps its default back
            // handling. Example: a history of 3 entries shrinks to 2, then 1, and the next press
            // falls through.
            if (CreateNewGroupActivity.getCategoryHistory(activity).size() > 1) {
                CreateNewGroupActivity.getCategoryAdapter(activity).setCategories(activity.getCategories());
                activity.setCategory((PublicCategoryValue) CreateNewGroupActivity.getCategoryHistory(activity).get(CreateNewGroupActivity.getCategoryHistory(activity).size() - 1));
                CreateNewGroupActivity.getCategoryHistory(activity).remove(CreateNewGroupActivity.getCategoryHistory(activity).size() - 1);
                return true;
            }
        }
        return false;
    }
}
