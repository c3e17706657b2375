package com.melvodor.libnakamap.activity.sdk;

import android.app.Activity;

/**
 * Route "/menu". Declared so the route table resolves; its layout and wiring come with its own
 * screen.
 */
public class MenuActivity extends Activity {
}
