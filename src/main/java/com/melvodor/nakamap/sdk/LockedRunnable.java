/*
 * Reports a locked result for NotFoundCheckCallback as status 0 with {"unlocked":"0"}.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class LockedRunnable implements Runnable {
	
	final NotFoundCheckCallback parent;

	LockedRunnable(NotFoundCheckCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("unlocked", "0");
		} catch (JSONException e) {
			// impossible path
			e.printStackTrace();
		}
		// The status stays 0 even for the locked case, so only the unlocked field tells the two
		// outcomes apart.
		parent.callback.onResult(0, jo);
	}
}
