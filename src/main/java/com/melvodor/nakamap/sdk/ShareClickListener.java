/*
 * Click handler that gets share content from PackageUtil.getShareContent for the held activity and
 * passes it to MenuActivity.share.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class ShareClickListener implements android.view.View.OnClickListener
{

    final MenuActivity activity;

    public ShareClickListener(MenuActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        MenuActivity.share(activity, PackageUtil.getShareContent(activity));
    }
}
