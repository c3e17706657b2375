/*
 * Converts a ResultResponse with its own toJson and passes the result to the user callback with
 * status 0.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

final class PostedResultRunnable implements Runnable {
	
	final ApiModels.ResultResponse response;
	final PostedResultCallback parent;

	PostedResultRunnable(PostedResultCallback parent, ApiModels.ResultResponse response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public final void run() {
		JSONObject jo = response.toJson();
		parent.callback.onResult(0, jo);
	}
}
