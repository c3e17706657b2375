package com.melvodor.nakamap.sdk;

/**
 * The hook the group list calls when it is hidden (onStop) to stop the SDK's background work
 * that only serves a visible list. The SDK runs no such work now: requests in flight finish and
 * deliver their callbacks, and the list fetches again on resume, so there is nothing to stop.
 */
public final class BackgroundTasks {

    private BackgroundTasks() {
    }

    public static void stop() {
    }
}
