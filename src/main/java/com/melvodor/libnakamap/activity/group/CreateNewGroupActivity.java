package com.melvodor.libnakamap.activity.group;

import android.app.Activity;

/**
 * Route "/new". Declared so the route table resolves; its layout and wiring come with its own
 * screen.
 */
public class CreateNewGroupActivity extends Activity {
}
