/*
 * Disables the create button before starting group creation, so repeated taps during the request
 * do not start another one.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

/**
 * 送信クリック時のイベントを発火するリスナークラスです。
 * ボタンを無効にしてから作成処理を呼ぶようにしています。
 * 
 * @see CreateNewGroupActivity
 * @see View.OnClickListener
 */
public final class SubmitClickListener implements View.OnClickListener {

    final CreateNewGroupActivity activity;

    public SubmitClickListener(CreateNewGroupActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View item) {
        // Disabling comes first, so the button is already off while createGroup runs.
        CreateNewGroupActivity.getCreateButton(activity).setEnabled(false);
        activity.createGroup();
    }
}
