package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

/**
 * 通知ボタンを押したときの処理を実装します。
 * 
 * @see GroupListActivity_
 * @see View.OnClickListener
 */
public final class NoticeButtonClickListener implements View.OnClickListener {
    final GroupListActivity_ activity;

    public NoticeButtonClickListener(GroupListActivity_ act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        GroupListActivity_.showNotificationPopup(activity);
    }
}
