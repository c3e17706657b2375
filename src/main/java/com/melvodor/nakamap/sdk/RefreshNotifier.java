package com.melvodor.nakamap.sdk;

/**
 * Tells a screen that the data it shows has changed.
 */
public final class RefreshNotifier {

    private RefreshNotifier() {
    }

    /** Told that the shown data changed; the listener reloads it. */
    public interface ResetCallback {
        void onChanged();
    }
}
