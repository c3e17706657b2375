/*
 * Shows one web page in a screen with a title bar: onCreate reads the intent extras "url" and
 * "actionBarTitle", loads the page into the lobi_webview view through a WebViewLoadingClient built
 * on this activity, and wires the bar's back button to a WebViewCloseClickListener. The two static
 * accessors let those helpers read and replace the private loading dialog. The WebViewReceiver is
 * registered at the end of onCreate and unregistered in onDestroy.
 */
package com.melvodor.libnakamap.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.WebViewCloseClickListener;
import com.melvodor.nakamap.sdk.WebViewLoadingClient;
import com.melvodor.nakamap.sdk.WebViewReceiver;

/**
 * Routes "/settings/webview", "/community/webview" and "/webview": the page at extra "url" under
 * the title in extra "actionBarTitle", with a loading dialog while a page loads. Close finishes.
 */
public class WebViewSetting extends Activity {
    private LoadingDialog loadingDialog;
    /**
     * Built when the activity is constructed, with this activity in both arguments, but registered
     * only at the end of onCreate.
     */
    private final WebViewReceiver receiver = new WebViewReceiver(this, this);

    /**
     * Gives other classes the private dialog; it stays null until setLoadingDialog is called.
     */
    public static LoadingDialog getLoadingDialog(WebViewSetting setting) {
        return setting.loadingDialog;
    }

    public static void setLoadingDialog(WebViewSetting setting, LoadingDialog dialog) {
        setting.loadingDialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_webview_setting_activity"));

        ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setText(getIntent().getStringExtra("actionBarTitle"));
        content.setOnBackButtonClickListener(new WebViewCloseClickListener(this));

        WebView webView = (WebView) findViewById(ResourceHelper.getId("id", "lobi_webview"));
        webView.setWebViewClient(new WebViewLoadingClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));

        // Registered after the views are wired up; onDestroy must pair it with unregister.
        receiver.register();
    }

    @Override
    protected void onDestroy() {
        // Undoes the register in onCreate before the activity is torn down.
        receiver.unregister();
        super.onDestroy();
    }
}
