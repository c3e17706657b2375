/*
 * Broadcast receiver tied to a WebViewSetting screen that adds no behavior. Its onReceive defers
 * to ActivityReceiver, which is built with the separate activity argument, while the setting is
 * only kept in a field.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.setting.WebViewSetting;

public final class WebViewReceiver extends ActivityReceiver
{
    final com.melvodor.libnakamap.activity.setting.WebViewSetting setting;

    public WebViewReceiver(com.melvodor.libnakamap.activity.setting.WebViewSetting setting, Activity activity)
    {
        super(activity);
        this.setting = setting;
    }

    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
    }
}
