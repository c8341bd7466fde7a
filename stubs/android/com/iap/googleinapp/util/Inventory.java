/*
 * Stand-in for the in-app billing helper's Inventory: the purchases the helper has seen and the
 * product details it was given, by sku.
 */
package com.iap.googleinapp.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<>();
	private final Map<String, SkuDetails> details = new HashMap<>();

	Inventory() {
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	void addSkuDetails(SkuDetails d) {
		details.put(d.getSku(), d);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	void erasePurchase(String sku) {
		purchases.remove(sku);
	}
}
