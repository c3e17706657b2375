/*
 * Reports success for any response by posting SuccessPostRunnable to NakamapApi.handler, without
 * reading the response; failures go to NakamapApi's notify helpers.
 */
package com.melvodor.nakamap.sdk;

final class SuccessPostCallback extends ApiClient.ApiCallback {
	
	final Nakamap.NakamapApiCallback callback;

	SuccessPostCallback(Nakamap.NakamapApiCallback callback) {
		super(null);
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object obj) {
		// Posting to the handler makes the user callback run on that handler's thread.
		NakamapApi.handler.post(new SuccessPostRunnable(this));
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
