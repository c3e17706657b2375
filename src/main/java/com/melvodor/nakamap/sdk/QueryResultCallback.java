/*
 * Adapts a QueryResponse API result for a NakamapApiCallback: a response becomes a
 * QueryResultRunnable posted to NakamapApi.handler, and failures go to NakamapApi's notify
 * helpers.
 */
package com.melvodor.nakamap.sdk;

final class QueryResultCallback extends ApiClient.ApiCallback {
	
	final Nakamap.NakamapApiCallback callback;

	QueryResultCallback(Nakamap.NakamapApiCallback callback) {
		super(null);
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object obj) {
		ApiModels.QueryResponse response = (ApiModels.QueryResponse) obj;
		// Posting to the handler makes the user callback run on that handler's thread.
		NakamapApi.handler.post(new QueryResultRunnable(this, response));
	}

	@Override
	public final void onError(int statusCode, String message) {
		NakamapApi.notifyApiError(callback, statusCode, message);
	}

	@Override
	public final void onError(Throwable e) {
		NakamapApi.notifyFailure(callback);
	}
}
