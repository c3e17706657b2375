/*
 * Click handler for the stamp tab at the captured position. It selects that tab, sets the pager to
 * the same page, scrolls the tab strip to it and saves the selection.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampPageClickListener
    implements android.view.View.OnClickListener
{
    final StampActivity activity;

    final int position;

    public StampPageClickListener(StampActivity activity, int i)
    {
        this.activity = activity;
        position = i;
    }

    public void onClick(View view)
    {
        activity.selectTab(position);
        activity.setCurrentPage(position);
        activity.scrollTabTo(position);
        activity.saveSelection(position);
    }
}
