package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.components.CustomCheckbox;

final class RowCheckRunnableOne
    implements Runnable
{
    final ListRowCallbackOne parent;

    RowCheckRunnableOne(ListRowCallbackOne listrowcallbackone)
    {
        parent = listrowcallbackone;
    }

    public void run()
    {
        ((CustomCheckbox)parent.row.getSubView(2)).setChecked(!parent.checked);
        parent.dialog.dismiss();
    }
}
