package com.melvodor.libnakamap.activity.setting;

import android.app.Activity;

/**
 * Routes "/settings/webview", "/community/webview" and "/webview". Declared so the route table
 * resolves; its layout and wiring come with its own screen.
 */
public class WebViewSetting extends Activity {
}
