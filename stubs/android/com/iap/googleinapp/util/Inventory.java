/* Stand-in for the in-app billing helper's Inventory: the purchases the helper has seen, by sku. */
package com.iap.googleinapp.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<>();

	Inventory() {
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	/** The stand-in has no store catalogue, so it never holds sku details. */
	public boolean hasDetails(String sku) {
		return false;
	}

	/** Always null: see hasDetails. */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	void erasePurchase(String sku) {
		purchases.remove(sku);
	}
}
