/*
 * Adapts a JsonResponse API result for a NakamapApiCallback: a response becomes a
 * PostedJsonRunnable posted to NakamapApi.handler, and failures go to NakamapApi's notify helpers.
 */
package com.melvodor.nakamap.sdk;

final class PostedJsonCallback extends ApiClient.ApiCallback {
	
	final Nakamap.NakamapApiCallback callback;

	PostedJsonCallback(Nakamap.NakamapApiCallback callback) {
		super(null);
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object obj) {
		final ApiModels.JsonResponse response = (ApiModels.JsonResponse) obj;
		// Posting to the handler makes the user callback run on that handler's thread.
		NakamapApi.handler.post(new PostedJsonRunnable(this, response));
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
