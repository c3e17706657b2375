/*
 * Sends a request object to the server as signed data through two blocking calls. It first fetches
 * a nonce for the current token, then posts the token, data, nonce, version and a hash value. The
 * whole exchange runs while holding NakamapApi.lock, so two SignedRequestRunnables never
 * interleave their nonce fetch and their post. Errors go to notifyApiError or notifyFailure, and
 * only a post that completes posts SuccessResultRunnable to NakamapApi.handler.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.nakamap.sdk.jni.NakamapJni;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SignedRequestRunnable implements Runnable {

	final JSONObject requestObject;

	final Nakamap.NakamapApiCallback callback;

	SignedRequestRunnable(JSONObject requestObject, Nakamap.NakamapApiCallback callback) {
		this.requestObject = requestObject;
		this.callback = callback;
	}

	@Override
	public final void run() {
		synchronized (NakamapApi.lock) {
			String data;
			if (this.requestObject != null) {
				data = this.requestObject.toString();
			} else {
				// A null request object is sent, and signed, as "{}".
				data = "{}";
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", NakamapApi.getToken());
			ApiModels.NonceResponse response;
			try {
				response = GroupApi.getNonce(params);
			} catch (GroupApi.GroupApiException e) {
				int status = e.getStatusCode();
				e.printStackTrace();
				// A nonzero status is reported with the exception body, status 0 goes to
				// notifyFailure, and in both cases nothing is posted.
				if (status != 0) {
					NakamapApi.notifyApiError(this.callback, status, e.getBody());
				} else {
					NakamapApi.notifyFailure(this.callback);
				}
				return;
			}
			// Without a nonce no post is attempted, and the caller gets notifyFailure.
			if (response.nonce == null) {
				NakamapApi.notifyFailure(callback);
			} else {
				String nonce = response.nonce;
				String token = NakamapApi.getToken();
				String version = NakamapApi.getVersion();
				// The value from NakamapJni.a is built from exactly the token, data, version and
				// nonce sent below, so these four must not change between this line and the post.
				String hash = NakamapJni.a(token, data, version, nonce);
				Map<String, String> signedParams = new HashMap<String, String>();
				signedParams.put("token", token);
				signedParams.put("data", data);
				signedParams.put("nonce", nonce);
				signedParams.put("hash", hash);
				signedParams.put("version", version);
				try {
					GroupApi.postSignedData(signedParams);
				} catch (GroupApi.GroupApiException e) {
					// Here only a positive status counts as an API error; zero or a negative
					// status goes to notifyFailure.
					if (e.getStatusCode() > 0) {
						NakamapApi.notifyApiError(callback, e.getStatusCode(), e.getBody());
					} else {
						NakamapApi.notifyFailure(callback);
					}
					return;
				}
				NakamapApi.handler.post(new SuccessResultRunnable(this));
			}// close null check
		}// close sync
	}
}
