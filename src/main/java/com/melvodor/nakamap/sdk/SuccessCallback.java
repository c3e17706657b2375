/*
 * Reports success for any response, whatever its content, by posting SuccessRunnable to
 * NakamapApi.handler; failures go to NakamapApi's notify helpers.
 */
package com.melvodor.nakamap.sdk;

final class SuccessCallback extends ApiClient.ApiCallback {
	
	final Nakamap.NakamapApiCallback callback;

	SuccessCallback(Nakamap.NakamapApiCallback callback) {
		super(null);
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object obj) {
		// The response object is ignored; reaching onResponse is enough to report success.
		NakamapApi.handler.post(new SuccessRunnable(this));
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
