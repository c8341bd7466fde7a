/*
 * Stand-in for the in-app billing helper (IabHelper): there is no store behind it, so nothing is
 * owned or bought unless a purchase result Intent is handed to handleActivityResult. Its product
 * list is what a run or test enters with addSkuDetails, as a developer does in the store's console.
 */
package com.iap.googleinapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IabHelper {

	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	// the store's product list, by sku
	private static final Map<String, SkuDetails> products = new ConcurrentHashMap<>();

	private final Inventory inventory = new Inventory();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLogging;

	// The pending purchase flow; purchaseListener is null when none is pending.
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;
	private String purchasingSku;

	/** Nothing is verified, so neither the context nor the key is kept. */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** Lists a product in the store, from the store's JSON for it. */
	public static void addSkuDetails(String json) throws JSONException {
		SkuDetails details = new SkuDetails(ITEM_TYPE_INAPP, json);
		products.put(details.getSku(), details);
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("startSetup");
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/** Answers at once with the helper's inventory, holding the listed details of the skus asked for. */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		logDebug("queryInventoryAsync " + moreSkus);
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				SkuDetails details = products.get(sku);
				if (details != null) {
					inventory.addSkuDetails(details);
				}
			}
		}
		listener.onQueryInventoryFinished(
				new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	/** Nothing runs asynchronously apart from the consume callback, so there is nothing to end. */
	public void flagEndAsync() {
		logDebug("flagEndAsync");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("launchPurchaseFlow " + sku + " requestCode " + requestCode);
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		purchasingSku = sku;
		Intent intent = new Intent("com.android.vending.billing.PURCHASE")
				.putExtra("sku", sku)
				.putExtra("developerPayload", extraData);
		act.startActivityForResult(intent, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		logDebug("handleActivityResult " + purchasingSku + " resultCode " + resultCode);
		purchaseListener = null;
		purchasingSku = null;

		String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (resultCode != Activity.RESULT_OK || json == null || signature == null) {
			logDebug("Purchase canceled or without data");
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}

		Purchase purchase;
		try {
			purchase = new Purchase(ITEM_TYPE_INAPP, json, signature);
		} catch (JSONException e) {
			logDebug("Failed to parse purchase data: " + e.getMessage());
			listener.onIabPurchaseFinished(
					new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			return true;
		}
		inventory.addPurchase(purchase);
		logDebug("Purchase successful: " + purchase);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	/** Removes the purchase from the inventory and answers on the main thread. */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		logDebug("consumeAsync " + purchase.getSku());
		// like the store, a purchase without a token cannot be consumed
		IabResult result = purchase.getToken().isEmpty()
				? new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku())
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
		if (result.isSuccess()) {
			inventory.erasePurchase(purchase.getSku());
		}
		mainHandler.post(() -> listener.onConsumeFinished(purchase, result));
	}

	/** Drops the pending purchase flow and any consume answer not yet delivered. */
	public void dispose() {
		logDebug("dispose");
		purchaseListener = null;
		purchasingSku = null;
		mainHandler.removeCallbacksAndMessages(null);
	}

	private void logDebug(String msg) {
		if (debugLogging) {
			Log.d(TAG, msg);
		}
	}
}
