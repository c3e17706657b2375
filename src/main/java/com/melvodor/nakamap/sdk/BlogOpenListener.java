/*
 * Click handler that asks the held MenuActivity to open one fixed blog address; the clicked view
 * is not consulted.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class BlogOpenListener implements View.OnClickListener
{
    final MenuActivity activity;

    public BlogOpenListener(MenuActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.openUrl("http://blog.service.example");
    }
}
