/*
 * Wraps InAppBillingService.service in listener-style billing calls, but every call queries the
 * service synchronously on the calling thread. startSetup must come first, because the other calls
 * use mService without a null check; they need a successful setup and no dispose in between. Query
 * and consume results are posted to the main looper, while setup and purchase results reach their
 * listeners on the caller's thread. A purchase goes through handleActivityResult, which matches
 * the request code and fires the stored listener once.
 */
package com.calvotor.cielark.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.List;

import org.json.JSONException;

/**
 * In-app billing for consumable items, over the device's billing service. Results reach the
 * listeners on the main thread.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESULT_OK;
	/**
	 * Helper-side failure codes, reported through IabResult just like the service's own codes.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	InAppBillingService mService;
	/**
	 * Bound to the main looper, so posted listeners run on the UI thread whatever thread made the
	 * call.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Together with mPurchaseListener, identifies the one pending purchase; a new launch replaces
	 * the previous one.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context rather than the one passed in, so the helper does not hold
		// an Activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mService = InAppBillingService.service;
		int response = mService.isBillingSupported(mContext.getPackageName());
		// A null mService marks setup as failed.
		if (response != BILLING_RESPONSE_RESULT_OK) {
			mService = null;
		}
		logDebug("Billing setup: " + response);
		listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing unavailable."));
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		IabResult result;
		Bundle owned = mService.getPurchases(mContext.getPackageName());
		List<String> data = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
		List<String> signatures = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
		try {
			// data and signatures are parallel lists, matched by index; keying by SKU means a
			// repeated SKU keeps its last purchase.
			for (int i = 0; i < data.size(); i++) {
				Purchase purchase = new Purchase(data.get(i), signatures.get(i));
				inv.mPurchaseMap.put(purchase.mSku, purchase);
			}
			// The code comes from the bundle, so a non-OK code still carries the "successful" text
			// while isFailure is true.
			result = new IabResult(owned.getInt(InAppBillingService.RESPONSE_CODE), "Inventory refresh successful.");
		} catch (JSONException e) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
		}
		final IabResult answer = result;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(answer, inv);
			}
		});
	}

	/**
	 * Asks the billing service for the item; its answer comes back through handleActivityResult as
	 * the purchase screen's result would.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Bundle answer = mService.purchase(mContext.getPackageName(), sku, extraData);
		int response = answer.getInt(InAppBillingService.RESPONSE_CODE);
		// The service's answer is wrapped in an Intent so that handleActivityResult parses it like
		// a screen result. Any non-OK code becomes RESULT_CANCELED and is therefore reported as
		// IABHELPER_USER_CANCELLED.
		handleActivityResult(requestCode, response == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().putExtras(answer));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for another request code, or when no purchase is pending, so the caller
		// can handle the result elsewhere.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before it is called, so it fires at most once per launch.
		mPurchaseListener = null;
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA), data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE));
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException | NullPointerException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// The item is consumed by its purchase token, and the result is posted to the main thread.
		int response = mService.consumePurchase(mContext.getPackageName(), purchase.getToken());
		final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.mSku : "Error consuming sku " + purchase.mSku);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void dispose() {
		mService = null;
		mPurchaseListener = null;
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}
}
