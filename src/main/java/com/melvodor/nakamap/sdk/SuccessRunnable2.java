package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on NakamapApi.handler and always reports {"success":"1"} with status 0.
 */
final class SuccessRunnable2 implements Runnable {
	
	final SuccessCallback2 parent;

	SuccessRunnable2(SuccessCallback2 parent) {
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
