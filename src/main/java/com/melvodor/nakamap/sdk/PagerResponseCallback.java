package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Callback for a notifications page request. A successful response reaches the fragment on the UI
 * thread.
 */
final class PagerResponseCallback extends ApiClient.ApiCallback {
    final PagerFragment parent;

    PagerResponseCallback(PagerFragment pagerFragment, Context context) {
        super(context);
        this.parent = pagerFragment;
    }

    @Override // com.melvodor.nakamap.sdk.ApiClient.ApiCallback
    public final void onError(Throwable e) {
    }

    @Override // com.melvodor.nakamap.sdk.ApiClient.ApiCallback
    public final void onError(int statusCode, String responseText) {
        super.onError(statusCode, responseText);
    }

    @Override // com.melvodor.nakamap.sdk.ApiClient.ApiCallback
    public final void onResponse(Object obj) {
        // The response must be a ChatListResponse; any other type throws ClassCastException.
        ApiModels.ChatListResponse chatListResponse = (ApiModels.ChatListResponse) obj;
        runOnUiThread(new PagerResponseRunnable(this, chatListResponse));
    }
}
