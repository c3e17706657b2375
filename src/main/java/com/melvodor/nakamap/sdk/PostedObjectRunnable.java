/*
 * Converts an ObjectResponse with its own toJson and passes the result to the user callback with
 * status 0.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

final class PostedObjectRunnable implements Runnable {
	
	final ApiModels.ObjectResponse response;
	final PostedObjectCallback parent;

	PostedObjectRunnable(PostedObjectCallback parent, ApiModels.ObjectResponse response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public final void run() {
		JSONObject jo = response.toJson();
		parent.callback.onResult(0, jo);
	}
}
