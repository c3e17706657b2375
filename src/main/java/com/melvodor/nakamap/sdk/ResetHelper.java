package com.melvodor.nakamap.sdk;

/**
 * Tells a screen that its content must be dropped and loaded again from the start.
 */
public final class ResetHelper {

    private ResetHelper() {
    }

    /** Told to reset; the listener clears what it holds and reloads. */
    public interface ResetCallback {
        void onReset();
    }
}
