package com.melvodor.nakamap.sdk;

/** Receives the result of a local or background load. */
public interface ResultCallback<T> {
    void onResult(T result);
}
