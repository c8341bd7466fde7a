/*
 * Reports purchase, login and app-start events to the AppsFlyer and Facebook analytics SDKs.
 * adPurchase sends one purchase event to AppsFlyer, then a purchase and an add-to-cart event to
 * Facebook, each in its own try so a failure in the first does not stop the second. The other
 * methods log a single Facebook event or, for adLevelEvent, only write a log line. Exceptions are
 * printed and swallowed, so callers get no failure signal.
 */
package com.talsaren.android.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.sdk.facebook.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class TalsaRenADSetting {

	private static final String TAG = "TalsaRenADSetting";
	/**
	 * pay_Ammount goes to AppsFlyer as text while pay_amount_value goes to Facebook as a long;
	 * nothing checks that the two agree.
	 */
	public static void adPurchase(Context context, String item_id, String pay_currency, String pay_Ammount, long pay_amount_value, String pay_type){

		TalsaRenLogUtil.i(TAG, "LemonAD商品ID："+item_id);
		TalsaRenLogUtil.i(TAG, "LemonAD货币类型："+pay_currency);
		TalsaRenLogUtil.i(TAG, "LemonAD货币钱数："+pay_Ammount);

		try {

			AppsFlyerLib.getInstance().setCurrencyCode(pay_currency);

			Map<String, Object> payevent = new HashMap<String, Object>();
			payevent.put("af_revenue", pay_Ammount);
			payevent.put("af_content_type", pay_type);
			payevent.put("af_content_id", item_id);
			payevent.put("af_currency", pay_currency);
			AppsFlyerLib.getInstance().trackEvent(context, "af_purchase",payevent);

		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
			// BigDecimal.valueOf(long) keeps the whole number unscaled, so 499 is logged as 499,
			// not 4.99.
			BigDecimal amount = BigDecimal.valueOf(pay_amount_value);
			// Throws for a null code or one that is not an ISO 4217 code, and the catch then skips
			// both Facebook events.
			Currency currency = Currency.getInstance(pay_currency);
			logger.logPurchase(amount, currency);
			Bundle params = new Bundle();
			params.putString("fb_currency",pay_currency);
			params.putString("fb_content_type",pay_type);
			params.putString("fb_content_id",item_id);
			logger.logEvent("fb_mobile_add_to_cart", pay_amount_value, params);	


			TalsaRenLogUtil.i(TAG, "FB Add to cart event.amount:"+pay_amount_value);
			TalsaRenLogUtil.i(TAG, "FB Add to cart event.currency:"+pay_currency);
			TalsaRenLogUtil.i(TAG, "FB Add to cart event");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void adLogin(Context context){
		// Sends the login event only when the token is neither null nor empty.
		if(!TextUtils.isEmpty(TalsaRenAdstrack.AdujustEventToken)){

			try {
				AppEventsLogger logger = AppEventsLogger.newLogger(context);
				logger.logEvent("login");

				TalsaRenLogUtil.i(TAG, "FB Add to login event");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void adInit(Context context){

		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
			logger.logEvent("fb_mobile_activate_app");

			TalsaRenLogUtil.i(TAG, "FB Add to init event");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void adLevelEvent(Context context){
		// The try wraps only a log call, so the catch branch is reached only if logging itself
		// throws.
		try {
			TalsaRenLogUtil.i(TAG, "adLevelEvent--adjust--OK");
		} catch (Exception e) {
			e.printStackTrace();
			TalsaRenLogUtil.i(TAG, "adLevelEvent--adjust--Exception:"+e.getMessage());
		}
	}
}
