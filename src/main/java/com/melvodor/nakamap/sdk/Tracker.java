package com.melvodor.nakamap.sdk;

import android.util.Log;

/**
 * Records screen paths and button taps for usage statistics. Nothing is sent anywhere; each event
 * is written to the log.
 */
public final class Tracker {

    private static final String TAG = "Tracker";

    private Tracker() {
    }

    public static void track(String event) {
        Log.d(TAG, event);
    }

    /** Same as {@link #track(String)}. */
    public static void trackEvent(String event) {
        track(event);
    }
}
