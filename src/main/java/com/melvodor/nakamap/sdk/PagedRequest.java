package com.melvodor.nakamap.sdk;

import android.text.TextUtils;

/**
 * Loads a list page by page with a cursor. {@link #loadNext()} sends one request at a time and
 * never the same cursor twice in a row; the answer moves the cursor to
 * {@link #getNextCursor(Object)} and then reaches the callback given to the constructor.
 * Subclasses send the request in {@link #load()} (or {@link #request()}) with {@link #callback}.
 */
public abstract class PagedRequest {

    protected final Object lock = new Object();
    /** The callback to send requests with; it feeds the answer back through this loader. */
    protected final ApiClient.ApiCallback callback;
    /** The cursor of the next page; null for the first page. */
    protected String cursor;
    /** The cursor of the last request sent; "!" when none was sent. */
    protected String requestedCursor = "!";
    protected boolean loading;

    private final ApiClient.ApiCallback target;

    public PagedRequest(ApiClient.ApiCallback apiCallback) {
        this.target = apiCallback;
        this.callback = new ApiClient.ApiCallback<Object>(null) {
            @Override
            public void onResponse(Object response) {
                PagedRequest.this.onResponse(response);
            }

            @Override
            public void onError(int statusCode, String body) {
                synchronized (lock) {
                    loading = false;
                }
                target.onError(statusCode, body);
            }

            @Override
            public void onError(Throwable e) {
                synchronized (lock) {
                    loading = false;
                }
                target.onError(e);
            }
        };
    }

    /** Requests the next page unless one is loading, there is no more, or it was requested already. */
    public boolean loadNext() {
        synchronized (lock) {
            if (loading || !shouldLoadNext() || TextUtils.equals(requestedCursor, cursor)) {
                return false;
            }
            loading = true;
            requestedCursor = cursor;
        }
        load();
        return true;
    }

    public boolean isLoading() {
        synchronized (lock) {
            return loading;
        }
    }

    /** Whether another page may be requested; {@link #hasMore()} unless overridden. */
    protected boolean shouldLoadNext() {
        return hasMore();
    }

    protected boolean hasMore() {
        return true;
    }

    /** Sends the request for the page at {@link #cursor}; {@link #request()} unless overridden. */
    protected void load() {
        request();
    }

    protected void request() {
    }

    /** The cursor of the page after the one in the answer. */
    protected abstract String getNextCursor(Object response);

    /** Takes the answer's next cursor, then hands the answer to the callback. */
    @SuppressWarnings("unchecked")
    protected void onResponse(Object response) {
        synchronized (lock) {
            cursor = getNextCursor(response);
            loading = false;
        }
        target.onResponse(response);
    }
}
