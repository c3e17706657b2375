/*
 * WebViewClient that shows a cancelable loading dialog while a page loads. The dialog is stored on
 * the WebViewSetting, so the start and finish callbacks share it.
 */
package com.melvodor.nakamap.sdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvodor.libnakamap.activity.setting.WebViewSetting;

public final class WebViewLoadingClient extends WebViewClient
{
    final com.melvodor.libnakamap.activity.setting.WebViewSetting setting;

    public WebViewLoadingClient(com.melvodor.libnakamap.activity.setting.WebViewSetting setting)
    {
        super();
        this.setting = setting;
    }

    public void onPageFinished(WebView webView, String s)
    {
        // The dialog is dismissed and cleared so that the next page start creates a new one; a
        // finish with no stored dialog does nothing.
        if (WebViewSetting.getLoadingDialog(setting) != null)
        {
            WebViewSetting.getLoadingDialog(setting).dismiss();
            WebViewSetting.setLoadingDialog(setting, null);
        }
        super.onPageFinished(webView, s);
    }

    public void onPageStarted(WebView webView, String s, Bitmap bitmap)
    {
        // A start while a dialog is already stored reuses that dialog, so overlapping loads never
        // stack dialogs.
        if (WebViewSetting.getLoadingDialog(setting) == null)
        {
            WebViewSetting.setLoadingDialog(setting, new LoadingDialog(setting));
            WebViewSetting.getLoadingDialog(setting).setCancelable(true);
            WebViewSetting.getLoadingDialog(setting).setText(setting.getString(ResourceHelper.getId("string", "lobi_loading_loading")));
            WebViewSetting.getLoadingDialog(setting).show();
        }
        super.onPageStarted(webView, s, bitmap);
    }
}
