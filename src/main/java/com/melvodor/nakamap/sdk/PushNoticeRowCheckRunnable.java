/*
 * After a push-notice toggle gets its answer, this sets the row's checkbox to the opposite of the
 * callback's flag and then dismisses the loading dialog.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.components.CustomCheckbox;

final class PushNoticeRowCheckRunnable
    implements Runnable
{
    final PushNoticeToggleCallback parent;

    PushNoticeRowCheckRunnable(PushNoticeToggleCallback callback)
    {
        parent = callback;
    }

    public void run()
    {
        ((CustomCheckbox)parent.row.getSubView(2)).setChecked(!parent.checked);
        parent.dialog.dismiss();
    }
}
