/*
 * Adapts a FlagResponse API result for a NakamapApiCallback: a response becomes a FlagRunnable
 * posted to NakamapApi.handler, and failures go to NakamapApi's notify helpers.
 */
package com.melvodor.nakamap.sdk;

final class FlagCallback extends ApiClient.ApiCallback {
	
	final Nakamap.NakamapApiCallback callback;

	FlagCallback(Nakamap.NakamapApiCallback callback) {
		super(null);
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object obj) {
		ApiModels.FlagResponse response = (ApiModels.FlagResponse) obj;
		// Posting to the handler makes the user callback run on that handler's thread.
		NakamapApi.handler.post(new FlagRunnable(this, response));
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
