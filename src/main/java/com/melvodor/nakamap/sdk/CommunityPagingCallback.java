/*
 * Inner callback of CommunityPagingLoader. Errors are forwarded unchanged to the loader's response
 * callback. A response first stores the next page token under the loader's lock and is then
 * forwarded.
 */
package com.melvodor.nakamap.sdk;

final class CommunityPagingCallback extends ApiClient.ApiCallback<ApiModels.CommunityResponse> {
    final CommunityPagingLoader owner;

    CommunityPagingCallback(CommunityPagingLoader paging) {
        super(null);
        this.owner = paging;
    }

    @Override
    public final void onError(int responseCode, String message) {
        owner.responseCallback.onError(responseCode, message);
    }

    @Override
    public final void onError(Throwable e) {
        owner.responseCallback.onError(e);
    }

    @Override
    public final void onResponse(ApiModels.CommunityResponse response) {
        synchronized (owner.lock) {
            owner.nextPage = response.data.getNextPage();
        }
        owner.responseCallback.onResponse(response);
    }
}
