/*
 * Reports an unlocked result for NotFoundCheckCallback as status 0 with {"unlocked":"1"}.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class UnlockedRunnable implements Runnable {
	
	final NotFoundCheckCallback parent;

	UnlockedRunnable(NotFoundCheckCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("unlocked", "1");
		} catch (JSONException e) {
			// impossible path
			e.printStackTrace();
		}
		// Sent for any successful response; the response content is never read.
		this.parent.callback.onResult(0, jo);
	}
}
