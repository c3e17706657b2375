package com.melvodor.nakamap.sdk;

import android.view.View;

/**
 * View set-up helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Prepares a scrolling list for the SDK's own pull-down handling: no platform over-scroll
     * glow or bounce.
     */
    public static void initScrollView(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
