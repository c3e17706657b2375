package com.melvodor.libnakamap.activity.chat;

import android.app.Activity;

/**
 * Route "/chat/edit". Declared so the route table resolves; its layout and wiring come with its own
 * screen.
 */
public class ChatEditActivity extends Activity {
}
