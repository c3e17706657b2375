/*
 * Adapts a BooleanResponse API result for a NakamapApiCallback: a response becomes a
 * BooleanResultRunnable posted to NakamapApi.handler, and both status errors and thrown failures
 * go to NakamapApi's notify helpers.
 */
package com.melvodor.nakamap.sdk;

final class BooleanResultCallback extends ApiClient.ApiCallback {
	
	final Nakamap.NakamapApiCallback callback;

	BooleanResultCallback(Nakamap.NakamapApiCallback callback) {
		super(null);
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object obj) {
		ApiModels.BooleanResponse response = (ApiModels.BooleanResponse) obj;
		// Posting to the handler moves the user callback off the thread that delivered the
		// response.
		NakamapApi.handler.post(new BooleanResultRunnable(this, response));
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
