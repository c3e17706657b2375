/*
 * Parses the billing service's purchase JSON once, in the constructor, keeping the raw JSON and
 * the signature alongside the SKU, payload and token.
 */
package com.calvotor.cielark.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service describes it (its JSON and signature).
 */
public class Purchase {
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		// optString returns "" for a missing key, so absent fields become empty strings rather
		// than null.
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		// "token" wins when present; otherwise "purchaseToken" is used, and "" when neither
		// exists.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
