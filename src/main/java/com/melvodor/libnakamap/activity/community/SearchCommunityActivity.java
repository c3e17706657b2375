package com.melvodor.libnakamap.activity.community;

import android.app.Activity;

/**
 * Route "/community/search". Declared so the route table resolves; its layout and wiring come with its own
 * screen.
 */
public class SearchCommunityActivity extends Activity {
}
