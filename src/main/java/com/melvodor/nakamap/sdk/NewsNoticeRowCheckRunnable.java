package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.components.CustomCheckbox;

final class NewsNoticeRowCheckRunnable
    implements Runnable
{
    final NewsNoticeToggleCallback parent;

    NewsNoticeRowCheckRunnable(NewsNoticeToggleCallback callback)
    {
        parent = callback;
    }

    public void run()
    {
        ((CustomCheckbox)parent.row.getSubView(2)).setChecked(!parent.checked);
        parent.dialog.dismiss();
    }
}
