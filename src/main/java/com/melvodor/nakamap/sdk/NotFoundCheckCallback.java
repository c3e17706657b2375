/*
 * Turns an existence check into an unlocked flag: any successful response posts UnlockedRunnable,
 * a 404 posts LockedRunnable, and other failures go to NakamapApi's notify helpers.
 */
package com.melvodor.nakamap.sdk;

final class NotFoundCheckCallback extends ApiClient.ApiCallback {
	
	final Nakamap.NakamapApiCallback callback;

	NotFoundCheckCallback(Nakamap.NakamapApiCallback callback) {
		super(null);
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object obj) {
		NakamapApi.handler.post(new UnlockedRunnable(this));
	}

	@Override
	public final void onError(int statusCode, String message) {
		// Only 404 counts as "locked". For example, 404 gives {"unlocked":"0"} with status 0,
		// while 500 goes to notifyApiError.
		if (statusCode == 404) {
			NakamapApi.handler.post(new LockedRunnable(this));
		} else {
			NakamapApi.notifyApiError(this.callback, statusCode, message);
		}
	}

	@Override
	public final void onError(Throwable e) {
		NakamapApi.notifyFailure(callback);
	}
}
