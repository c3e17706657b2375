/*
 * Parses a response body and reports it to the callback, with a status that depends on whether
 * parsing worked and on the HTTP status code.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

final class ParseJsonRunnable implements Runnable {
	
	final String json;
	final Nakamap.NakamapApiCallback callback;
	final int statusCode;

	ParseJsonRunnable(String json, Nakamap.NakamapApiCallback callback, int statusCode) {
		this.json = json;
		this.callback = callback;
		this.statusCode = statusCode;
	}

	@Override
	public final void run() {
		final JSONObject jo;
		try {
			jo = new JSONObject(this.json);
		} catch (Exception e) {
			this.callback.onResult(101, null);
			return;
		}
		int status = this.statusCode;
		// For example, 503 with valid JSON gives 101 and null, while 404 with valid JSON gives 102
		// and the parsed object.
		if (status >= 500) {
			this.callback.onResult(101, null);
		} else {
			this.callback.onResult(102, jo);
		}
	}// end of run
}
