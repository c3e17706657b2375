/*
 * Click handler that closes the WebViewSetting screen it was built with by calling finish on it,
 * whichever view was clicked.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.setting.WebViewSetting;

public final class WebViewCloseClickListener
    implements android.view.View.OnClickListener
{

    final com.melvodor.libnakamap.activity.setting.WebViewSetting setting;

    public WebViewCloseClickListener(com.melvodor.libnakamap.activity.setting.WebViewSetting setting)
    {
        this.setting = setting;
    }

    public void onClick(View view)
    {
        setting.finish();
    }
}
