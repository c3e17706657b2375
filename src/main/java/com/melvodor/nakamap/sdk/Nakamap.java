package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Entry point of the chat SDK. For now it only keeps the application context that the SDK's
 * stores, resource lookups and navigation use.
 */
public final class Nakamap {

    private static Context context;

    private Nakamap() {
    }

    /** Keeps the application context of the given context; the app calls this once at start. */
    public static void setup(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The application context given to {@link #setup(Context)}, or null before it. */
    public static Context getContext() {
        return context;
    }
}
