package com.melvodor.nakamap.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * What the public API's adapters share: the main-thread handler their results are posted to, the
 * lock of the signed posts, the current user's token, the SDK version, and the two ways a failed
 * request reaches the caller's {@link Nakamap.NakamapApiCallback}.
 */
public final class NakamapApi {

    /** The SDK version that signed posts carry. */
    static final String VERSION = "1.0";

    /** The main thread's handler: the adapters post their results to it. */
    static final Handler handler = new Handler(Looper.getMainLooper());

    /** Held while a signed post fetches its nonce and posts, so one runs at a time. */
    static final Object lock = new Object();

    private NakamapApi() {
    }

    /** The current user's token. */
    static String getToken() {
        return Session.getCurrentUser().getToken();
    }

    static String getVersion() {
        return VERSION;
    }

    /** An HTTP error with its body: 101 or 102 (see ParseJsonRunnable), on the handler. */
    static void notifyApiError(Nakamap.NakamapApiCallback callback, int statusCode, String body) {
        handler.post(new ParseJsonRunnable(body, callback, statusCode));
    }

    /** A request that got no answer: 100 with no JSON, on the handler. */
    static void notifyFailure(Nakamap.NakamapApiCallback callback) {
        handler.post(new ErrorResultRunnable(callback));
    }
}
