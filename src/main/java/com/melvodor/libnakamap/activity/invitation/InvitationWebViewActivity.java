package com.melvodor.libnakamap.activity.invitation;

import android.app.Activity;

/**
 * Route "/invitation". Declared so the route table resolves; its layout and wiring come with its own
 * screen.
 */
public class InvitationWebViewActivity extends Activity {
}
