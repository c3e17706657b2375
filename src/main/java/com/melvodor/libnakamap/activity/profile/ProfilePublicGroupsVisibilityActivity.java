package com.melvodor.libnakamap.activity.profile;

import android.app.Activity;

/**
 * Route "/profile/public_groups_visibility". Declared so the route table resolves; its layout and wiring come with its own
 * screen.
 */
public class ProfilePublicGroupsVisibilityActivity extends Activity {
}
