package com.melvodor.libnakamap.activity.community;

import android.support.v4.app.FragmentActivity;

/**
 * Route "/community". Declared so the route table resolves; its layout and wiring come with its own
 * screen.
 */
public class CommunityActivity extends FragmentActivity {
}
