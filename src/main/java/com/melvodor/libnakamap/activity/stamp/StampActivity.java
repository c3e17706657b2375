package com.melvodor.libnakamap.activity.stamp;

import android.app.Activity;

/**
 * Route "/chat/stamp". Declared so the route table resolves; its layout and wiring come with its own
 * screen.
 */
public class StampActivity extends Activity {
}
