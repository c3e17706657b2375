package com.melvodor.libnakamap.activity.chat;

import android.app.Activity;

/**
 * Route "/chat/reply". Declared so the route table resolves; its layout and wiring come with its own
 * screen.
 */
public class ChatReplyActivity extends Activity {
}
