/*
 * Reports a QueryResponse to the user callback as status 0 and a success field.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class QueryResultRunnable implements Runnable {
	
	final ApiModels.QueryResponse response;
	final QueryResultCallback parent;

	QueryResultRunnable(QueryResultCallback parent, ApiModels.QueryResponse response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public final void run() {
		// The flag becomes the string "1" or "0"; for example, success true gives {"success":"1"}.
		String ret = response.success ? "1" : "0";
		JSONObject jo = new JSONObject();
		try {
			jo.put("success", ret);
		} catch (JSONException e) {
			// impossible path
			e.printStackTrace();
		}
		parent.callback.onResult(0, jo);
	}
}
