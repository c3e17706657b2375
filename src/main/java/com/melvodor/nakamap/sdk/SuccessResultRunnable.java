/*
 * Delivers status 0 with {"success":"1"} to the callback of the SignedRequestRunnable whose signed
 * post completed.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class SuccessResultRunnable implements Runnable {
	
	final SignedRequestRunnable parent;

	SuccessResultRunnable(SignedRequestRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("success", "1");
		} catch (JSONException e) {
			// impossible path
			e.printStackTrace();
		}
		parent.callback.onResult(0, jo);
	}
}
