/*
 * Runs a Google Play in-app purchase for one product and reports the outcome both to the game's
 * listeners and to a server callback endpoint. googleInAppPurchasev3 resolves the billing key,
 * creates and starts an IabHelper, and queries inventory for the single product. If the product is
 * already owned it consumes that purchase; otherwise it launches a purchase flow and consumes the
 * new one. Each path records the payment mark and purchase log, and on a successful consume calls
 * TalsaRenGooglePlayV3_ConsumeFinish, which posts user and purchase data and maps the server's
 * code to TalsaRen.PURCHASE_LISTENER. Price, currency and product id travel from the inventory
 * query to the later callbacks through static fields, so a second call started before the first
 * finishes overwrites them.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iap.googleinapp.googleverify.TalsaRenGooglePurchaseVerify;
import com.iap.googleinapp.paymark.TalsaRenPurchasePayMark;
import com.iap.googleinapp.purchasefailed.TalsaRenPurchaseFailed;
import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Inventory;
import com.iap.googleinapp.util.Purchase;
import com.iap.googleinapp.util.SkuDetails;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.galdeno.TalsaRenDBHelper;
import com.unionconfig.TalsaRenUnionConfig;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members shown are static. The purchase runs against the Activity passed in as context, not
 * against an instance of this class.
 */
public class TalsaRenGoogleInAppPurchaseV3 extends Activity {

	private static final String TAG = "LemonGameGoogleInAppPurchaseV3";
	/**
	 * The billing helper for the current purchase, also stored in TalsaRenStaticParameter.mHelper.
	 * Every callback checks it for null and stops silently when it has been cleared.
	 */
	public static IabHelper mHelper;
	/**
	 * Filled from the SKU details in the inventory callback and read later by the consume
	 * callbacks and TalsaRenGooglePlayV3_ConsumeFinish. If the details are missing, they keep
	 * whatever the previous purchase left, or stay null on the first one.
	 */
	static String pay_currency, pay_amount;
	/**
	 * Price in whole currency units, truncated from micros; it is passed separately to ad
	 * tracking.
	 */
	static long _amount;
	/**
	 * Product id of the most recent call, read only by the server-response handler for ad
	 * tracking.
	 */
	static String productIds;

	/**
	 * Context must be an Activity, because every failure path casts it to finish it. The method
	 * returns once setup has been started, and the rest of the purchase continues in nested
	 * callbacks.
	 */
	public static void googleInAppPurchasev3(final Context context,
			final String productId, final String pay_ext,
			final String serverId,
			final TalsaRen.IPurchaseListener googleplayv3Listener) {
		productIds = productId;
		try {
			TalsaRenLogUtil.i(TAG, ">>>>>>>>>>>>>>>");
			TalsaRenLogUtil.i(TAG, "开始调用googleInAppPurchasev3()方法");
			TalsaRenLogUtil.i(TAG, "Creating IAB helper." + productId);

			// The key is read from the local config table only when it is still null and a
			// database exists. In every other case the else branch just logs the current key,
			// which can still be null when there is no database.
			if (TalsaRenAdstrack.google_play_key == null
					&& TalsaRenStaticParameter.db != null) {
				boolean sqlHaveFlag = TalsaRenStaticParameter.db
						.isHaveColumn(TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.googleplay_channel);
				// The row is read only when isHaveColumn returns false. If that row lacks
				// "number1", the toString call throws and the outer catch finishes the Activity.
				if (!sqlHaveFlag) {
					TalsaRenLogUtil.i(TAG, "sqlite中有googleplay对应的数据");
					HashMap<String, Object> accountValue = TalsaRenDBHelper
							.select_defaultunionConfig_allvalue(
									TalsaRenUnionConfig.segment,
									TalsaRenUnionConfig.googleplay_channel);
					TalsaRenAdstrack.google_play_key = accountValue.get(
							"number1").toString();
					TalsaRenLogUtil.i(TAG, "从数据库取googleplay数据："
							+ accountValue.get("number1").toString());
				}
			} else {
				TalsaRenLogUtil.i(TAG, "从网络取googleplay对应的数据");
				TalsaRenLogUtil.i(TAG, "从网络取googleplay对应的数据："
						+ TalsaRenAdstrack.google_play_key);
			}
			TalsaRenLogUtil.i(TAG, "google_play_key:"
					+ TalsaRenAdstrack.google_play_key);

			// Assigned to both static fields in one step, so other code that reads
			// TalsaRenStaticParameter.mHelper sees the same helper as these callbacks.
			mHelper = TalsaRenStaticParameter.mHelper = new IabHelper(context,
					TalsaRenAdstrack.google_play_key);
			mHelper.enableDebugLogging(true);

			TalsaRenLogUtil.i(TAG, "Starting setup.");
			// Setup is asynchronous. Exceptions thrown from callbacks that run after this method
			// has returned are not caught by the surrounding try.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				@Override
				public void onIabSetupFinished(IabResult result) {
					TalsaRenLogUtil.i(TAG, "Setup finished." + productId);

					if (!result.isSuccess()) {
						// Setup failures go to the caller's listener, not the global
						// PURCHASE_LISTENER, with code 1.
						googleplayv3Listener.onComplete(1, "支付初始化失败");
						((Activity) context).finish();

						// Oh noes, there was a problem.
						TalsaRenLogUtil
								.i(TAG,
										"Problem setting up in-app billing:"
												+ result);
						return;
					}

					if (mHelper == null)
						return;

					TalsaRenLogUtil.i(TAG,
							"Setup successful. Querying inventory." + productId);

					// Details are requested (first argument true) for just this one SKU, so the
					// price and currency can be read below.
					final ArrayList<String> addSkuList = new ArrayList<String>();
					addSkuList.add(productId);
					mHelper.queryInventoryAsync(true, addSkuList,
							new IabHelper.QueryInventoryFinishedListener() {
								@Override
								public void onQueryInventoryFinished(
										IabResult result, Inventory inventory) {
									TalsaRenLogUtil
											.i(TAG,
													"Query inventory finished."
															+ productId);
									TalsaRenLogUtil.i(
											TAG,
											"Query inventory finished."
													+ inventory);
									// Have we been disposed of in the meantime?
									// If so, quit.
									if (mHelper == null) {
										return;
									}

									// Is it a failure?
									if (result.isFailure()) {
										TalsaRenLogUtil.i(TAG,
												"Query inventory finished."
														+ productId + ",data"
														+ result);

										googleplayv3Listener.onComplete(1,
												"查询失败");
										((Activity) context).finish();

										return;
									}
									TalsaRenLogUtil
											.i(TAG,
													"Query inventory was successful--."
															+ productId);

									// Stays null unless the product is owned and not yet consumed.
									// That null check alone chooses between consuming the existing
									// purchase and starting a new purchase flow below.
									Purchase myPurchase = null;
									// 購入情報がある場合
									if (inventory.hasPurchase(productId)) {
										myPurchase = inventory
												.getPurchase(productId);

										TalsaRenLogUtil.i(TAG,
												" myPurchase:" + myPurchase);
										if (myPurchase != null) {
											TalsaRenLogUtil
													.i(TAG,
															"Query inventory was successful myPurchase=====");
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.itemType():"
																	+ myPurchase.getItemType());
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.getOrderId():"
																	+ myPurchase.getOrderId());
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.getOriginalJson():"
																	+ myPurchase.getOriginalJson());
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.getPurchaseState():"
																	+ myPurchase.getPurchaseState());
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.getPurchaseTime():"
																	+ myPurchase.getPurchaseTime());
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.getSku():"
																	+ myPurchase.getSku());
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.getToken():"
																	+ myPurchase.getToken());
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.getSignature():"
																	+ myPurchase
																			.getSignature());
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.getPackageName():"
																	+ myPurchase
																			.getPackageName());
											TalsaRenLogUtil
													.i(TAG,
															" myPurchase.getDeveloperPayload():"
																	+ myPurchase
																			.getDeveloperPayload());

										}
									}

									SkuDetails skuDetails = null;
									// Without details for the SKU, the price fields are left
									// unchanged and the server later receives their old or null
									// values.
									if (inventory.hasDetails(productId)) {
										skuDetails = inventory
												.getSkuDetails(productId);
										TalsaRenLogUtil.i(TAG,
												"skuDetails my:" + skuDetails);

										if (skuDetails != null) {
											TalsaRenLogUtil
													.i(TAG,
															"Query inventory was successful skuDetails=====");
											TalsaRenLogUtil
													.i(TAG,
															"skuDetails.getDescription():"
																	+ skuDetails
																			.getDescription());
											TalsaRenLogUtil
													.i(TAG,
															"skuDetails.getPrice():"
																	+ skuDetails
																			.getPrice());
											TalsaRenLogUtil
													.i(TAG,
															"skuDetails.getSku():"
																	+ skuDetails
																			.getSku());
											TalsaRenLogUtil
													.i(TAG,
															"skuDetails.getTitle():"
																	+ skuDetails
																			.getTitle());
											TalsaRenLogUtil
													.i(TAG,
															"skuDetails.getType():"
																	+ skuDetails
																			.getType());

											TalsaRenLogUtil
													.i(TAG,
															"skuDetails.getType():"
																	+ skuDetails
																			.getType());
											TalsaRenLogUtil
													.i(TAG,
															"skuDetails.getPriceCurrencyCode():"
																	+ skuDetails
																			.getPriceCurrencyCode());
											TalsaRenLogUtil
													.i(TAG,
															"skuDetails.getPriceAmountMicros():"
																	+ skuDetails
																			.getPriceAmountMicros());
											pay_currency = skuDetails
													.getPriceCurrencyCode();

											// Micros are divided with integer arithmetic, so the
											// fraction is dropped: 4990000 micros gives 4, and
											// 990000 micros gives 0. pay_amount is the decimal
											// string of that whole number.
											long tmp_amount = skuDetails
													.getPriceAmountMicros();
											_amount = tmp_amount / 1000000;
											pay_amount = String
													.valueOf(_amount);
										}
									}

									// verifyDeveloperPayload returns true for any purchase, so
									// this branch is taken exactly when an owned purchase was
									// found.
									if ((myPurchase != null)
											&& verifyDeveloperPayload(myPurchase)) {

										// Clears the helper's async-in-progress marker before
										// starting the next asynchronous operation from inside
										// this callback.
										if (mHelper != null) {
											mHelper.flagEndAsync();
										}

										// inventory.getPurchase(productId) is the same purchase
										// already held in myPurchase.
										mHelper.consumeAsync(inventory
												.getPurchase(productId),
												new IabHelper.OnConsumeFinishedListener() {
													public void onConsumeFinished(
															Purchase purchase,
															IabResult result) {
														TalsaRenLogUtil
																.i(TAG,
																		"Consumption finished. Purchase: "
																				+ purchase
																				+ ", result: "
																				+ result);
														// The payment mark and purchase log are written
														// before the result is checked, so they are recorded
														// even when the consume fails.
														TalsaRenPurchasePayMark
																.talsarenPurchasePayMark(
																		pay_ext,
																		pay_amount,
																		pay_currency,
																		serverId,
																		purchase);
														TalsaRenStaticParameter.instaceManage
																.TalsaRenPurchaseLogManage(
																		context,
																		pay_ext,
																		pay_amount,
																		pay_currency,
																		serverId,
																		purchase.getSku(),
																		purchase.getPackageName(),
																		purchase.getOrderId(),
																		purchase.getToken());

														// This null check comes after the records, so a
														// disposed helper skips only the server callback and
														// the failure report.
														if (mHelper == null) {
															return;
														}

														// A successful consume posts to the server. A failed
														// one records the failure with the consume result
														// and finishes the Activity without calling either
														// listener.
														if (result.isSuccess()) {
															TalsaRenGooglePlayV3_ConsumeFinish(
																	context,
																	serverId,
																	purchase,
																	pay_ext);

														} else {
															TalsaRenPurchaseFailed.LemonGamepurchasefailed(pay_ext, serverId, purchase, result);
															((Activity) context)
																	.finish();
															TalsaRenLogUtil
																	.i(TAG,
																			"Consumption error.");

														}
														TalsaRenLogUtil
																.i(TAG,
																		"End consumption flow.");
													}
												});

									}

									// This branch and the consume branch above cannot both run,
									// because the consume branch needs a non-null purchase.
									if (myPurchase == null) {
										if (mHelper != null) {
											mHelper.flagEndAsync();
										}

										// 10001 is the request code the helper uses for the
										// purchase intent, and the trailing empty string is the
										// developer payload.
										mHelper.launchPurchaseFlow(
												(Activity) context, productId,
												10001,
												new IabHelper.OnIabPurchaseFinishedListener() {

													@Override
													public void onIabPurchaseFinished(
															IabResult result,
															final Purchase purchase) {
														TalsaRenLogUtil
																.i(TAG,
																		"Purchase finished: "
																				+ result
																				+ ", purchase: "
																				+ purchase);
														if (mHelper == null) {
															return;
														}

														// Taken when the result reports success or does not
														// report failure; any other outcome falls through to
														// the error branch at the end.
														if (result.isSuccess()
																|| !result
																		.isFailure()) {

															// Because verifyDeveloperPayload always returns
															// true, this early return is never reached.
															if (!verifyDeveloperPayload(purchase)) {
																TalsaRenLogUtil
																		.i(TAG,
																				"!verifyDeveloperPayload(purchase)");
																return;
															}

															TalsaRenLogUtil
																	.i(TAG,
																			"Purchase successful.");

															TalsaRenLogUtil
																	.i(TAG,
																			"sku:"
																					+ purchase
																							.getSku());
															TalsaRenLogUtil
																	.i(TAG,
																			"token:"
																					+ purchase
																							.getToken());

															TalsaRenLogUtil
																	.i(TAG,
																			"json:"
																					+ purchase
																							.getOriginalJson());
															TalsaRenLogUtil
																	.i(TAG,
																			"orderid:"
																					+ purchase
																							.getOrderId());

															TalsaRenLogUtil
																	.i(TAG,
																			"Purchase successful finish.");

															// The new purchase is consumed only when its SKU
															// matches the requested product. When it does not
															// match, nothing else happens: no listener is called
															// and the Activity stays open.
															if (purchase
																	.getSku()
																	.equals(productId)) {

																TalsaRenLogUtil
																		.i(TAG,
																				"Purchase. Starting consumption.");

																mHelper.consumeAsync(
																		purchase,
																		new IabHelper.OnConsumeFinishedListener() {
																			@Override
																			public void onConsumeFinished(
																					Purchase purchase,
																					IabResult result) {
																				TalsaRenLogUtil
																						.i(TAG,
																								"Consumption finished. Purchase: "
																										+ purchase
																										+ ", result: "
																										+ result);

																				TalsaRenLogUtil
																						.i(TAG,
																								"sku:"
																										+ purchase
																												.getSku());
																				TalsaRenLogUtil
																						.i(TAG,
																								"token:"
																										+ purchase
																												.getToken());

																				TalsaRenLogUtil
																						.i(TAG,
																								"json:"
																										+ purchase
																												.getOriginalJson());
																				TalsaRenLogUtil
																						.i(TAG,
																								"orderid:"
																										+ purchase
																												.getOrderId());

																				TalsaRenLogUtil
																						.i(TAG,
																								"consumAsync successful"
																										+ " finish.");

																				// From here the handling mirrors the owned-purchase
																				// path: record the mark and log, then either post to
																				// the server or record the failure and finish.
																				TalsaRenPurchasePayMark
																						.talsarenPurchasePayMark(
																								pay_ext,
																								pay_amount,
																								pay_currency,
																								serverId,
																								purchase);
																				TalsaRenStaticParameter.instaceManage
																						.TalsaRenPurchaseLogManage(
																								context,
																								pay_ext,
																								pay_amount,
																								pay_currency,
																								serverId,
																								purchase.getSku(),
																								purchase.getPackageName(),
																								purchase.getOrderId(),
																								purchase.getToken());

																				if (mHelper == null) {
																					return;
																				}

																				if (result.isSuccess()) {
																					TalsaRenGooglePlayV3_ConsumeFinish(
																							context,
																							serverId,
																							purchase,
																							pay_ext);
																				} else {
																					TalsaRenPurchaseFailed.LemonGamepurchasefailed(pay_ext, serverId, purchase, result);
																					((Activity) context)
																							.finish();
																					TalsaRenLogUtil
																							.i(TAG,
																									"Consumption error.");
																				}
																				TalsaRenLogUtil
																						.i(TAG,
																								"End consumption"
																										+ " flow.");
																			}
																		});
															}
														} else {
															// A failed purchase flow goes to the global
															// PURCHASE_LISTENER with code 1 and the result text,
															// shows a notice toast, and finishes the Activity.
															TalsaRen.PURCHASE_LISTENER
																	.onComplete(
																			1,
																			""
																					+ result);
															TalsaRenMyToast
																	.showMessage(
																			context,
																			TalsaRenStaticParameter.NOTICE_LANAGE_6);
															((Activity) context)
																	.finish();
														}
													}
												}, "");
									}
								}
							});
				}
			});
		} catch (IllegalStateException e) {
			// Only exceptions thrown synchronously while resolving the key, creating the helper or
			// starting setup land here. Both catches log, hand the exception to the handler, and
			// finish the Activity unless it is already finishing.
			TalsaRenExceptionUtil.handle(e);
			TalsaRenLogUtil.i(TAG, "google支付出现异常...1");
			if (null != context) {
				if (!((Activity) context).isFinishing()) {
					((Activity) context).finish();
				}
			}
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			TalsaRenLogUtil.i(TAG, "google支付出现异常...2");
			if (null != context) {
				if (!((Activity) context).isFinishing()) {
					((Activity) context).finish();
				}
			}
		}
	}

	/**
	 * Reads the payload and discards it, returning true for every purchase. A null purchase would
	 * throw on the first line.
	 */
	static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	/**
	 * Builds the POST parameters for the server callback from login and game state in
	 * TalsaRenStaticParameter, the static price fields and the consumed purchase. It then sends
	 * them asynchronously, and the final purchase outcome is reported from the response handler.
	 */
	static void TalsaRenGooglePlayV3_ConsumeFinish(final Context context,
			String consume_serverId, final Purchase consume_purchase,
			final String consume_pay_ext) {
		TalsaRenLogUtil.i(TAG, "Consumption successful. Provisioning.");
		Bundle myBundle = new Bundle();
		myBundle.putString("uid", TalsaRenStaticParameter.LOGIN_AUTH_USERID);
		myBundle.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
		myBundle.putString("product_id", TalsaRenStaticParameter.GAME_ID);
		myBundle.putString("union_id", TalsaRenStaticParameter.UNION_ID);
		myBundle.putString("child_union_id",
				TalsaRenStaticParameter.UNION_SUB_ID);
		myBundle.putString("game_code", TalsaRenStaticParameter.GAMECODE);
		// The client version, "cid" and "field_expand_type" values are fixed strings sent
		// unchanged with every callback.
		myBundle.putString("v", "Android2.1.0");
		// 签名
		myBundle.putString("sign", TalsaRenStaticParameter.LOGIN_AUTH_TOKEN);
		// 透传参数
		myBundle.putString("pay_ext", consume_pay_ext);
		myBundle.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
		myBundle.putString("field_expand_type", "ttime");
		myBundle.putString("cid", "13");
		// Both price values come from the static fields set during the inventory query for this
		// purchase, so they are only correct while no other purchase has overwritten them.
		myBundle.putString("pay_amount", pay_amount);
		myBundle.putString("pay_currency", pay_currency);
		myBundle.putString("server_id", consume_serverId);
		myBundle.putString("item", consume_purchase.getSku());
		myBundle.putString("package_name", consume_purchase.getPackageName());
		myBundle.putString("orderId", consume_purchase.getOrderId());
		myBundle.putString("token", consume_purchase.getToken());
		// Logs each parameter except the sign value, which is replaced below.
		Log.i(TAG, "2222222222");
		Log.i(TAG,
				"uid:" + TalsaRenStaticParameter.LOGIN_AUTH_USERID);
		Log.i(TAG,
				"product_id:" + TalsaRenStaticParameter.GAME_ID);
		Log.i(TAG,
				"union_id:" + TalsaRenStaticParameter.UNION_ID);
		Log.i(TAG,
				"child_union_id:" + TalsaRenStaticParameter.UNION_SUB_ID);
		Log.i(TAG,
				"game_code:" + TalsaRenStaticParameter.GAMECODE);
		Log.i(TAG, "sdk:Android2.1.0");
		// the auth token is a credential and is not written to the log
		Log.i(TAG, "sign:***");
		Log.i(TAG, "server_id:" + consume_serverId);
		Log.i(TAG, "item:" + consume_purchase.getSku());
		Log.i(TAG, "package_name:" + consume_purchase.getPackageName());
		Log.i(TAG, "orderId:" + consume_purchase.getOrderId());
		Log.i(TAG, "token:" + consume_purchase.getToken());
		Log.i(TAG, "pay_amount:" + pay_amount);
		Log.i(TAG, "pay_currency:" + pay_currency);

		try {
			// The request is asynchronous. This catch sees only exceptions thrown while starting
			// it, and the listener below receives the outcome.
			TalsaRenHttpUtils.asyncRequest(
					TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL, myBundle,
					"POST", new TalsaRen.IRequestListener() {

						// The three transport-error callbacks only print the stack trace. In those
						// cases no purchase listener is called and the Activity is not finished.
						@Override
						public void onMalformedURLException(
								MalformedURLException e) {
							e.printStackTrace();
						}

						@Override
						public void onIOException(IOException e) {
							e.printStackTrace();
						}

						@Override
						public void onFileNotFoundException(
								FileNotFoundException e) {
							e.printStackTrace();
						}

						// The Activity is finished before the code is examined, so every server
						// response closes it. The second finish in the success branch repeats that
						// call.
						@Override
						public void onComplete(int code, String msg,
								String response) {
							((Activity) context).finish();
							try {
								TalsaRenLogUtil.i(TAG, "code:" + code);
								// Code 0 means the server accepted the purchase: ad tracking is
								// reported with both the string and the whole-unit amount, and the
								// listener receives code 0.
								if (code == 0) {
									// 统计广告商数据
									TalsaRenADSetting.adPurchase(context,
											productIds, pay_currency,
											pay_amount, _amount, "google");
									TalsaRen.PURCHASE_LISTENER.onComplete(0,
											"支付成功");
									if (null != context) {
										((Activity) context).finish();
									}
								} else if (code == 104 || code == 105) {

									// Codes 104 and 105 report a receipt-verification failure with
									// code 1, then pass the SKU, package name and token to
									// TalsaRenGooglePurchaseVerify.
									TalsaRen.PURCHASE_LISTENER.onComplete(1,
											"验证票据失败");
									TalsaRenGooglePurchaseVerify
											.TalsaRenGooglePurchaseVerify(
													consume_purchase.getSku(),
													consume_purchase
															.getPackageName(),
													consume_purchase.getToken());

								} else {
									// Every other code is reported to the listener as a generic
									// payment failure with code 1.
									TalsaRen.PURCHASE_LISTENER.onComplete(1,
											"支付失败");
								}

							} catch (Exception e) {
								// An exception while handling the response is only logged and
								// handled. Because the Activity was already finished above, it
								// still closes.
								TalsaRenLogUtil
										.i(TAG, "google支付出现异常...3");
								TalsaRenExceptionUtil.handle(e);
							}
						}

					});
		} catch (Exception e) {
			// Failure to start the request is only logged and handled: no listener is called and
			// the Activity stays open.
			TalsaRenLogUtil.i(TAG, "google支付出现异常...4");
			TalsaRenExceptionUtil.handle(e);
		}

	}

}
