/*
 * Holds the purchases found by queryInventoryAsync, keyed by SKU; the LinkedHashMap keeps
 * insertion order, which getAllOwnedSkus returns as a fresh list.
 */
package com.calvotor.cielark.lib;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		// Returns null for a SKU the user does not own.
		return mPurchaseMap.get(sku);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}
}
