/*
 * Restores the notice button after the notification popup closes: deselects it, resets its icon
 * and refreshes it, and detaches this listener from the popup.
 */
package com.melvodor.nakamap.sdk;

import android.widget.PopupWindow;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;

/**
 * 通知ポップアップを閉じた時の呼び出し処理です。
 * 通知ボタンの状態とアイコンを元に戻します。
 * 
 * @see GroupListActivity_
 * @see NotificationPopup
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final GroupListActivity_ activity;

    final NotificationPopup popup;

    public PopupDismissListener(GroupListActivity_ act, NotificationPopup p) {
        activity = act;
        popup = p;
    }

    @Override
    public final void onDismiss() {
        activity.noticeButton.deselect();
        // After detaching, a later dismiss of the same popup does not reset the button again
        // unless a listener is set anew.
        popup.setOnDismissListener(null);

        activity.noticeButton.setIconImage(ResourceHelper.getResourceId("drawable", "lobi_action_bar_button_notice_selector"));

        activity.noticeButton.refresh();
    }
}
