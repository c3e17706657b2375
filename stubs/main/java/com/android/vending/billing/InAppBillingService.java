package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing service, which IabHelper talks to. It never takes a
 * payment: every purchase answers "user canceled". It keeps the purchases it has handed out
 * (none, unless another service is put in its place) until they are consumed.
 */
public class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	/** The service the device offers. */
	public static InAppBillingService service = new InAppBillingService();

	/** Owned purchases by token: {purchase data, signature}. */
	protected final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	public int isBillingSupported(String packageName) {
		return RESULT_OK;
	}

	/**
	 * What the purchase screen answers: RESPONSE_CODE and, for a paid item, INAPP_PURCHASE_DATA
	 * and INAPP_DATA_SIGNATURE.
	 */
	public Bundle purchase(String packageName, String sku, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
		return answer;
	}

	public synchronized Bundle getPurchases(String packageName) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, RESULT_OK);
		answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
		answer.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
		return answer;
	}

	public synchronized int consumePurchase(String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
