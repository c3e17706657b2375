package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.components.CustomCheckbox;

final class RowCheckRunnableThree
    implements Runnable
{
    final ListRowCallbackThree parent;

    RowCheckRunnableThree(ListRowCallbackThree listrowcallbackthree)
    {
        parent = listrowcallbackthree;
    }

    public void run()
    {
        ((CustomCheckbox)parent.row.getSubView(2)).setChecked(!parent.checked);
        parent.dialog.dismiss();
    }
}
