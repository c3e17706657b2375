/*
 * Forwards each click, together with the clicked view, to MenuActivity.onMenuItemClick for the
 * held activity.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class MenuItemClickListener
    implements android.view.View.OnClickListener
{

    final MenuActivity activity;

    public MenuItemClickListener(MenuActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        MenuActivity.onMenuItemClick(activity, view);
    }
}
