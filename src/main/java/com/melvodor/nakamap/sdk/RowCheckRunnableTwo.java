package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.components.CustomCheckbox;

final class RowCheckRunnableTwo
    implements Runnable
{
    final ListRowCallbackTwo parent;

    RowCheckRunnableTwo(ListRowCallbackTwo listrowcallbacktwo)
    {
        parent = listrowcallbacktwo;
    }

    public void run()
    {
        ((CustomCheckbox)parent.row.getSubView(2)).setChecked(!parent.checked);
        parent.dialog.dismiss();
    }
}
