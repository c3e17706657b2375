/*
 * Stores the value returned by the server in the current session user, then reports
 * {"success":"1"} with status 0 to the user callback.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.UserValue;

import org.json.JSONException;
import org.json.JSONObject;

final class UserValueSaveCallback extends ApiClient.ApiCallback {
	
	final Nakamap.NakamapApiCallback callback;

	UserValueSaveCallback(Nakamap.NakamapApiCallback callback) {
		super(null);
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object obj) {
		ApiModels.UserValueResponse response = (ApiModels.UserValueResponse) obj;
	    // There is no success check here, so every response replaces the session user's value
	    // field, and all other fields are carried over from the current user.
	    UserValue.Builder builder = new UserValue.Builder(Session.getCurrentUser());
	    builder.value = response.value;
	    UserValue uv = builder.build();
	    Session.setCurrentUser(uv);
	    JSONObject jo = new JSONObject();
		try {
			jo.put("success", "1");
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
