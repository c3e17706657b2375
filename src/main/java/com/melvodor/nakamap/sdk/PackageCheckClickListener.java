/*
 * Click handler that checks PackageUtil.isInstalled against the clicked view's package manager. If
 * that is true it calls PackageUtil.launch, otherwise PackageUtil.openMarket, both with the held
 * activity.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class PackageCheckClickListener
    implements android.view.View.OnClickListener
{

    final MenuActivity activity;

    public PackageCheckClickListener(MenuActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if (PackageUtil.isInstalled(view.getContext().getPackageManager()))
        {
            PackageUtil.launch(activity);
            return;
        } else
        {
            PackageUtil.openMarket(activity);
            return;
        }
    }
}
