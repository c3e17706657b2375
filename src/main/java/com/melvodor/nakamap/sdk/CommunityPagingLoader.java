/*
 * Requests community pages one after another. loadPage sends a request with the session token, the
 * stored page token and a category id. CommunityPagingCallback updates that token from each
 * response before the caller's callback sees it.
 */
package com.melvodor.nakamap.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class CommunityPagingLoader {
    private ApiClient.ApiCallback<ApiModels.CommunityResponse> pageCallback = new CommunityPagingCallback(this);
    public final Object lock = new Object();
    public String nextPage = null;
    final ApiClient.ApiCallback<ApiModels.CommunityResponse> responseCallback;

    public CommunityPagingLoader(ApiClient.ApiCallback<ApiModels.CommunityResponse> apiCallback) {
        this.responseCallback = apiCallback;
    }

    final boolean loadPage(String categoryId) {
        synchronized (this.lock) {
            // "-1" marks that there are no further pages
            if ("-1".equals(this.nextPage)) {
                return false;
            }
        }
        // A null or empty nextPage, as before any response, sends no page parameter, and an empty
        // category id likewise leaves out the category.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Session.getCurrentUser().getToken());
        if (!TextUtils.isEmpty(this.nextPage)) {
            params.put("page", this.nextPage);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("category", categoryId);
        }
        ApiClient.getCommunity(params, this.pageCallback);
        return true;
    }
}
