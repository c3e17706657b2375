/*
 * Runs after the friends-notice toggle request answers: sets the checkbox at sub-view 2 of the
 * callback's row to the inverse of its flag, then dismisses the loading dialog.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.components.CustomCheckbox;

final class FriendsNoticeRowCheckRunnable
    implements Runnable
{
    final FriendsNoticeToggleCallback parent;

    FriendsNoticeRowCheckRunnable(FriendsNoticeToggleCallback callback)
    {
        parent = callback;
    }

    public void run()
    {
        ((CustomCheckbox)parent.row.getSubView(2)).setChecked(!parent.checked);
        parent.dialog.dismiss();
    }
}
