/*
 * Saves a new token into the session user once the server confirms it, then reports success as "1"
 * or "0" to the user callback with status 0.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.UserValue;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenSaveCallback extends ApiClient.ApiCallback {
	
	final Nakamap.NakamapApiCallback callback;
	final String token;

	TokenSaveCallback(String token, Nakamap.NakamapApiCallback callback) {
		super(null);
		this.token = token;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object obj) {
		ApiModels.TokenSaveResponse response = (ApiModels.TokenSaveResponse) obj;
		// When the server rejects the save, the session user keeps its old token, but the callback
		// still gets status 0 with {"success":"0"}.
		if (response.success) {
			// The new user starts from the current session user and overrides only the token
			// field.
			UserValue.Builder builder = new UserValue.Builder(Session.getCurrentUser());
	        builder.token = this.token;
	        UserValue uv = builder.build();
			Session.setCurrentUser(uv);
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("success", response.success ? "1" : "0");
		} catch (JSONException e) {
			// impossible path
			e.printStackTrace();
		}
		// The callback is called directly, not posted to NakamapApi.handler, so it runs on
		// whichever thread delivered onResponse.
		this.callback.onResult(0, jo);
	}

	@Override
	public final void onError(int statusCode, String message) {
		NakamapApi.notifyApiError(callback, statusCode, message);
	}

	@Override
	public final void onError(Throwable e) {
		// The stack trace is printed before the caller is told through notifyFailure.
		e.printStackTrace();
		NakamapApi.notifyFailure(callback);
	}
}
