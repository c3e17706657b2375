/*
 * Passes the response's json field to the user callback, unchanged and with status 0.
 */
package com.melvodor.nakamap.sdk;

final class PostedJsonRunnable implements Runnable {
	
	final ApiModels.JsonResponse response;
	final PostedJsonCallback parent;

	PostedJsonRunnable(PostedJsonCallback parent, ApiModels.JsonResponse response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public final void run() {
		parent.callback.onResult(0, response.json);
	}
}
