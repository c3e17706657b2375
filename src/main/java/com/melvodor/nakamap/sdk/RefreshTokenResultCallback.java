/*
 * Records when the token was last refreshed and notifies an optional RefreshTokenCallback, but
 * only for status 0.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

final class RefreshTokenResultCallback implements Nakamap.NakamapApiCallback {
	
	final Nakamap.RefreshTokenCallback refreshCallback;

	RefreshTokenResultCallback(Nakamap.RefreshTokenCallback refreshCallback) {
		this.refreshCallback = refreshCallback;
	}

	@Override
	public final void onResult(int status, JSONObject response) {
		// For any other status nothing happens: no time is saved and the refresh callback is not
		// told.
		if (status == 0) { // OK
			Session.putValue("lastRefreshedDate", Long.valueOf(System
					.currentTimeMillis()));
			// The refresh callback may be null, in which case only the timestamp is stored.
			if (this.refreshCallback != null) {
				this.refreshCallback.onSuccess();
			}
		}
	}
}
