/*
 * Runs the startup configuration request on a background thread and fans the answer out to the
 * rest of the SDK. A non-zero or unreadable reply reports (1, "fail"). A zero reply reports
 * success first, then reads each optional section of the "info" object into static fields of
 * TalsaRenAdstrack, keeps some of them in TalsaRenStaticParameter.db and posts numbered messages
 * to TalsaRenHandler. After the shared latch is counted down, a thread that finds its count at
 * zero posts follow-up messages to TalsaRenHandlerStart and TalsaRenHandlerResume, based on the
 * static fields filled in by then.
 */
package com.talsaren.android.ad;

import android.os.Message;
import android.util.Log;

import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.unionconfig.TalsaRenUnionConfig;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Fetches the ad configuration over POST, copies each section into static fields of
 * TalsaRenAdstrack, saves some of them to the local db and posts handler messages. It shares a
 * CountDownLatch with other threads, and this one counts it down exactly once.
 */
public class TalsaRenInitThread extends Thread {
	private static String TAG = "talsaren_initThread";
	/**
	 * Shared with the other startup threads, so its count also reflects their progress. It is
	 * never reset here.
	 */
	private CountDownLatch countDownLatch;

	public TalsaRenInitThread(CountDownLatch countDownLatch) {
		this.countDownLatch = countDownLatch;
	}

	@Override
	public void run() {

		System.out.println(getName() + "init线程开始" + "  "
				+ System.currentTimeMillis());
		int code = 1;
		try {
			// The same bundle is sent as the POST body below, so this log shows exactly what the
			// server receives.
			TalsaRenLogUtil.i(TAG, TalsaRenAdstrack.bundle.toString());
			// The response must be a JSON object with "code" and "info". A missing key, a
			// non-numeric code or unparsable text throws into the catch below, which reports
			// (1, "fail").
			String resp = TalsaRenUtil.openUrl(TalsaRenURLMessage.ADS_CONFIGURATION,
					"POST", TalsaRenAdstrack.bundle, "");
			TalsaRenLogUtil.i(TAG, resp);
			JSONObject json = new JSONObject(resp);
			// getString also returns a JSON number as text, so both "code": 0 and "code": "0"
			// reach parseInt as "0".
			String info_code = json.getString("code");
			String info = json.getString("info");
			TalsaRenLogUtil.i(TAG, "ad_info_code:" + info_code);
			TalsaRenLogUtil.i(TAG, "ad_info_info:" + info);

			// A code such as "2" takes the else branch and reports fail once. A code such as "abc"
			// makes parseInt throw while code is still 1, so the catch reports fail instead.
			code = Integer.parseInt(info_code);
			if (code == 0) {// Callback message
				// Success is reported before "info" is parsed. If a later section is malformed,
				// the listener has already heard success and the catch will not report again,
				// because code is 0.
				TalsaRenAdstrack.callbackListener.onComplete(0, "success");
				JSONObject json_obj = new JSONObject(info);

				// isNull is true both for a missing key and for a JSON null. A skipped section
				// leaves its static fields holding whatever value they had before this run.
				if (!json_obj.isNull("FBinvite")) {
					JSONObject fbinvite_obj = json_obj.getJSONObject("FBinvite");
					TalsaRenLogUtil.i(TAG, fbinvite_obj + "");
					if (fbinvite_obj != null) {
						TalsaRenAdstrack.applink_Url = fbinvite_obj
								.getString("applink_Url");
						TalsaRenAdstrack.image_url = fbinvite_obj
								.getString("image_url");
					}
				}

				if (!json_obj.isNull("Adjust")) {
					JSONObject adjust_obj = json_obj.getJSONObject("Adjust");
					TalsaRenLogUtil.i(TAG, adjust_obj + "");
					if (adjust_obj != null) {
						TalsaRenAdstrack.AdjustAppToken = adjust_obj
								.getString("adjustAppToken");
						TalsaRenAdstrack.AdjustEnvironment = adjust_obj
								.getString("adjustEnvironment");
						TalsaRenAdstrack.AdujustEventToken = adjust_obj
								.getString("eventToken");
						TalsaRenAdstrack.AdjustPurchaseEventToken = adjust_obj
								.optString("AdjustPurchaseEventToken");
						// optString gives an empty string when "levelToken" is absent, so in that
						// case an empty string replaces any earlier value.
						if (adjust_obj.optString("levelToken") != null) {
							TalsaRenAdstrack.AdujustEventToken_level = adjust_obj
									.optString("levelToken");
						}

						Log.e("adjust", TalsaRenAdstrack.AdjustAppToken);
						Log.e("adjust", TalsaRenAdstrack.AdjustEnvironment);
						Log.e("adjust", TalsaRenAdstrack.AdujustEventToken);
						Log.e("adjust",
								TalsaRenAdstrack.AdjustPurchaseEventToken);
						Log.e("adjust", TalsaRenAdstrack.AdujustEventToken_level);
						// Adjust初始化
						Message msg_aj = new Message();
						// Posted only after all Adjust fields are assigned, so the handler for 113
						// reads the values from this response.
						msg_aj.what = 113;
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg_aj);
					}
				}

				if (!json_obj.isNull("googleplus")) {
					JSONObject googleplus_obj = json_obj
							.getJSONObject("googleplus");
					TalsaRenLogUtil.i(TAG, googleplus_obj + "");
					if (googleplus_obj != null) {
						TalsaRenAdstrack.googleClientId = googleplus_obj
								.getString("googleClientId");
						TalsaRenAdstrack.googleApiKey = googleplus_obj
								.getString("googleApiKey");
						TalsaRenAdstrack.googlecallBackUrl = googleplus_obj
								.getString("callBackUrl");// 获取google的回调URL
						TalsaRenLogUtil.i(TAG, "googleClientId:"
								+ TalsaRenAdstrack.googleClientId);
						// Only the client id is logged in clear. The API key is masked.
						TalsaRenLogUtil.i(TAG, "googleApiKey:" + "***");
						// Same upsert pattern in every persisted section: when isHaveColumn
						// returns true a new row is inserted, otherwise the existing row for this
						// segment and channel is updated. The three value slots hold the section's
						// values, with "" for unused slots.
						if (TalsaRenStaticParameter.db.isHaveColumn(
								TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.googleplus_channel)) {
							TalsaRenLogUtil.i(TAG, "查询不到googleplus对应的数据，开始插入");
							TalsaRenStaticParameter.db.insert_account_unionConfig(
									TalsaRenUnionConfig.segment,
									TalsaRenUnionConfig.googleplus_channel,
									TalsaRenAdstrack.googleClientId,
									TalsaRenAdstrack.googleApiKey, "");
						} else {
							TalsaRenLogUtil.i(TAG, "查询到googleplus对应的数据，开始修改");
							TalsaRenStaticParameter.db.updateData(
									TalsaRenUnionConfig.segment,
									TalsaRenUnionConfig.googleplus_channel,
									TalsaRenAdstrack.googleClientId,
									TalsaRenAdstrack.googleApiKey, "");
						}
					}
				}

				// 获取游戏设置内购的公钥
				if (!json_obj.isNull("googleplay")) {
					JSONObject google_play_obj = json_obj
							.getJSONObject("googleplay");
					// A missing "key" throws here, before the db step, which abandons this and
					// every later section.
					TalsaRenAdstrack.google_play_key = google_play_obj
							.getString("key");
					TalsaRenLogUtil.i(TAG, "google_play_key:"
							+ TalsaRenAdstrack.google_play_key);
					if (TalsaRenStaticParameter.db.isHaveColumn(
							TalsaRenUnionConfig.segment,
							TalsaRenUnionConfig.googleplay_channel)) {
						TalsaRenLogUtil.i(TAG, "查询不到googleplay对应的数据，开始插入");
						// Only the first value slot is used for this channel.
						TalsaRenStaticParameter.db.insert_account_unionConfig(
								TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.googleplay_channel,
								TalsaRenAdstrack.google_play_key, "", "");
					} else {
						TalsaRenLogUtil.i(TAG, "查询到googleplay对应的数据，开始修改");
						TalsaRenStaticParameter.db.updateData(TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.googleplay_channel,
								TalsaRenAdstrack.google_play_key, "", "");
					}
				}

				// 获取游戏设置Appsflyer的数据
				if (!json_obj.isNull("appsFlyer")) {
					JSONObject appsflyer_obj = json_obj
							.getJSONObject("appsFlyer");
					TalsaRenLogUtil.i(TAG, "2222");
					TalsaRenAdstrack.devKey = appsflyer_obj.getString("DevKey");
					TalsaRenLogUtil.i(TAG, "appsflyer_id:"
							+ TalsaRenAdstrack.devKey);
					if (TalsaRenStaticParameter.db.isHaveColumn(
							TalsaRenUnionConfig.segment,
							TalsaRenUnionConfig.appsFlyer_channel)) {
						TalsaRenLogUtil.i(TAG, "查询不到appsflyer对应的数据，开始插入");
						TalsaRenStaticParameter.db.insert_account_unionConfig(
								TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.appsFlyer_channel,
								TalsaRenAdstrack.devKey, "", "");
					} else {
						TalsaRenLogUtil.i(TAG, "查询到appsflyer对应的数据，开始修改");
						TalsaRenStaticParameter.db.updateData(TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.appsFlyer_channel,
								TalsaRenAdstrack.devKey, "", "");
					}

					// Sent after the db write, so a db failure above skips message 101.
					Message msg_appsflyer = new Message();
					msg_appsflyer.what = 101;
					TalsaRenStaticParameter.TalsaRenHandler
							.sendMessage(msg_appsflyer);
				}
				// ---------------------获取游戏设置chartboost的Appid和AppSignature
				if (!json_obj.isNull("chartboost")) {
					JSONObject chartboost_obj = json_obj
							.getJSONObject("chartboost");
					TalsaRenLogUtil.i(TAG, "3333");
					// Both ids must be present. A missing "AppSignature" throws after AppId has
					// already been overwritten.
					TalsaRenAdstrack.AppId = chartboost_obj.getString("AppId");
					TalsaRenAdstrack.AppSignature = chartboost_obj
							.getString("AppSignature");
					TalsaRenLogUtil.i(TAG, "chartboost_appid:"
							+ TalsaRenAdstrack.AppId);
					TalsaRenLogUtil.i(TAG, "chartboost_AppSignature:" + "***");
					if (TalsaRenStaticParameter.db.isHaveColumn(
							TalsaRenUnionConfig.segment,
							TalsaRenUnionConfig.chartboost_channel)) {
						TalsaRenLogUtil.i(TAG, "查询不到chartboost对应的数据，开始插入");
						TalsaRenStaticParameter.db.insert_account_unionConfig(
								TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.chartboost_channel,
								TalsaRenAdstrack.AppId,
								TalsaRenAdstrack.AppSignature, "");
					} else {
						TalsaRenLogUtil.i(TAG, "查询到chartboost对应的数据，开始修改");
						TalsaRenStaticParameter.db.updateData(
								TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.chartboost_channel,
								TalsaRenAdstrack.AppId,
								TalsaRenAdstrack.AppSignature, "");
					}
					// 初始化chartboost
					Message msg_charboost = new Message();
					// Handler message 102 is posted only when this section parsed and was saved
					// without error.
					msg_charboost.what = 102;
					TalsaRenStaticParameter.TalsaRenHandler
							.sendMessage(msg_charboost);
				}
				// ----------------------------获取游戏设置facebook的数据
				if (!json_obj.isNull("facebook")) {
					JSONObject facebook_obj = json_obj
							.getJSONObject("facebook");
					// "AppId" and "AppSecret" are required and throw when missing. The two keys
					// checked with has() below are optional.
					TalsaRenAdstrack.AppId_fb = facebook_obj.getString("AppId");
					TalsaRenAdstrack.APPSecret_fb = facebook_obj
							.getString("AppSecret");
					if (facebook_obj.has("Appcallbackurl")) {// 如果包含这个字段才能获取
						TalsaRenAdstrack.callbackurl_fb = facebook_obj
								.getString("Appcallbackurl");
					}

					if (facebook_obj.has("ADKey")) {
						TalsaRenAdstrack.AdId_fb = facebook_obj
								.getString("ADKey");
					}

					TalsaRenLogUtil.i(TAG, "facebook_appid:"
							+ TalsaRenAdstrack.AppId_fb);
					TalsaRenLogUtil.i(TAG, "facebook_APPSecret:" + "***");
					TalsaRenLogUtil.i(TAG, "facebook_callbackurl:"
							+ TalsaRenAdstrack.callbackurl_fb);
					TalsaRenLogUtil.i(TAG, "facebook_ADKey:"
							+ TalsaRenAdstrack.AdId_fb);
					// If "Appcallbackurl" is absent, the stored third value is the callbackurl_fb
					// left from an earlier assignment, not an empty string.
					if (TalsaRenStaticParameter.db.isHaveColumn(
							TalsaRenUnionConfig.segment,
							TalsaRenUnionConfig.facebook_channel)) {
						TalsaRenLogUtil.i(TAG, "查询不到facebook对应的数据，开始插入");
						TalsaRenStaticParameter.db.insert_account_unionConfig(
								TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.facebook_channel,
								TalsaRenAdstrack.AppId_fb,
								TalsaRenAdstrack.APPSecret_fb,
								TalsaRenAdstrack.callbackurl_fb);
					} else {
						// 查询到数据进行修改操作
						TalsaRenLogUtil.i(TAG, "查询到facebook对应的数据，开始修改");
						TalsaRenStaticParameter.db.updateData(TalsaRenUnionConfig.segment,
								TalsaRenUnionConfig.facebook_channel,
								TalsaRenAdstrack.AppId_fb,
								TalsaRenAdstrack.APPSecret_fb,
								TalsaRenAdstrack.callbackurl_fb);
					}
				}
				if (!json_obj.isNull("floatUrl")) {
					JSONObject float_url_obj = json_obj
							.getJSONObject("floatUrl");
					// These two URLs are kept only in memory. They are not written to the db and
					// no message is posted.
					TalsaRenAdstrack.game_facebook_url = float_url_obj
							.getString("floatBookUrl");
					TalsaRenAdstrack.game_home_url = float_url_obj
							.getString("floatHomeUrl");
					TalsaRenLogUtil.i(TAG, "game_facebook_url:"
							+ TalsaRenAdstrack.game_facebook_url);
					TalsaRenLogUtil.i(TAG, "game_Home_url:"
							+ TalsaRenAdstrack.game_home_url);

				}
				if (!json_obj.isNull("lm_version")) {
					JSONObject version_obj = json_obj
							.getJSONObject("lm_version");
					// getString throws here when "game_from" is missing, before any of the three
					// version fields is assigned.
					Log.e("update",
							"game_from:" + version_obj.getString("game_from"));
					TalsaRenAdstrack.latest_version = version_obj
							.getString("latest_version");
					TalsaRenAdstrack.down_url = version_obj
							.getString("down_url");
					TalsaRenAdstrack.game_from = version_obj
							.getString("game_from");
					TalsaRenLogUtil.i(TAG, "latest_version:"
							+ TalsaRenAdstrack.latest_version);
					TalsaRenLogUtil.i(TAG, "down_url:"
							+ TalsaRenAdstrack.down_url);
					TalsaRenLogUtil.i(TAG, "game_from:"
							+ TalsaRenAdstrack.game_from);
					// 发送一个更新提示的消息
					Message msg_version = new Message();
					// sendMessageAtFrontOfQueue puts this message ahead of 101, 102 and 113 if
					// they are still waiting in the same queue, so the handler sees the update
					// notice first.
					msg_version.what = 6;
					TalsaRenStaticParameter.TalsaRenHandler
							.sendMessageAtFrontOfQueue(msg_version);
				}
				// ----------------------------获取游戏设置的开关
				if (!json_obj.isNull("lm_switch")) {
					JSONObject switch_obj = json_obj
							.getJSONObject("lm_switch");
					// Each switch is optional. An absent or null value keeps the field's earlier
					// value, which the following log line then prints.
					if (!switch_obj.isNull("purchase_type")) {
						// 由于可能会出现数据开关为空的情况，所以做了这一层判断
						TalsaRenAdstrack.purchase_type = switch_obj
								.getString("purchase_type");
					}
					TalsaRenLogUtil.i(TAG, "purchase_type:"
							+ TalsaRenAdstrack.purchase_type);

					if (!switch_obj.isNull("limited_reg")) {
						TalsaRenAdstrack.limited_reg = switch_obj.getString("limited_reg");
					}
					TalsaRenLogUtil.i(TAG, "limited_reg:"
							+ TalsaRenAdstrack.limited_reg);
					// limited_reg_disc is not assigned anywhere in this method, so this line logs
					// whatever value it already had.
					TalsaRenLogUtil.i(TAG, "limited_reg_disc:"
							+ TalsaRenAdstrack.limited_reg_disc);
					// 获取审核状态
					if (!switch_obj.isNull("purchaseState")) {
						TalsaRenAdstrack.LemonSdkPurchaseState = switch_obj
								.getString("purchaseState");

					}
					// 获取SDK中Log概览的数据
					if (!switch_obj.isNull("LemonLogMode")) {
						TalsaRenAdstrack.LemonLogMode = switch_obj
								.getString("LemonLogMode");
					}

					// 获取RSA是否开启的开关
					if (!switch_obj.isNull("LemonRsaORNot")) {
						// Read as an int, unlike the other switches. A value that getInt cannot
						// turn into an int throws and skips "lever" and the state logging below.
						TalsaRenAdstrack.LemonRsaORNot = switch_obj
								.getInt("LemonRsaORNot");
					}

					if (!switch_obj.isNull("lever")) {
						TalsaRenAdstrack.lever = switch_obj.getString("lever");
					}

					TalsaRenLogUtil.i(TAG, "lever:"
							+ TalsaRenAdstrack.lever);

					// Only logs the state. "0" and "1" each log a message, and any other value
					// logs nothing.
					if (TalsaRenAdstrack.LemonSdkPurchaseState.equals("0")) {
						TalsaRenLogUtil.i(TAG, "此时app处于审核状态");
					} else if (TalsaRenAdstrack.LemonSdkPurchaseState
							.equals("1")) {
						TalsaRenLogUtil.i(TAG, "此时app处于发布状态");
					}

				}
			} else {
				TalsaRenAdstrack.callbackListener.onComplete(1, "fail");
			}

		} catch (Exception e) {
			// All parse, network and db errors end here, and the remaining sections are skipped.
			// A failure before any result was reported is reported as a failure.
			TalsaRenExceptionUtil.handle(e);
			if (code != 0) {
				TalsaRenAdstrack.callbackListener.onComplete(1, "fail");
			}
		} finally {
			// Runs on success, failure and exception alike, so the other threads waiting on the
			// latch are released regardless of the response.
			countDownLatch.countDown();
		}

		System.out.println(getName() + "init线程结束" + "  "
				+ System.currentTimeMillis());
		// Zero here means every party sharing the latch has counted down. The follow-up block runs
		// only in a thread that observes zero at this moment, and it uses the static fields as
		// they stand then.
		if (countDownLatch.getCount() == 0) {
			TalsaRenLogUtil.i(TAG, "进入到chartboost和fb的广告");

			// Needs both Adjust values non-null and the resume handler to exist. Otherwise message
			// 114 is silently not sent.
			if (TalsaRenAdstrack.AdjustAppToken != null
					&& TalsaRenAdstrack.AdjustEnvironment != null
					&& TalsaRenStaticParameter.TalsaRenHandlerResume != null){
				System.out.println(getName() + "adjust线程开始" + "  "
						+ System.currentTimeMillis());
				Message msg_aj = new Message();
				msg_aj.what = 114;
				TalsaRenStaticParameter.TalsaRenHandlerResume.sendMessage(msg_aj);
			}
			// 如果AppId不为空，则初始化并开启广告
			if (TalsaRenAdstrack.AppId != null
					&& TalsaRenAdstrack.AppSignature != null
					&& TalsaRenStaticParameter.TalsaRenHandlerStart != null
					&& TalsaRenStaticParameter.TalsaRenHandlerResume != null) {
				System.out.println(getName() + "chartboost线程开始" + "  "
						+ System.currentTimeMillis());
				Message msg = new Message();
				// Two messages go to two different handlers, 103 to the start handler and 112 to
				// the resume handler. Both handlers must be set, or neither message is sent.
				msg.what = 103;
				TalsaRenStaticParameter.TalsaRenHandlerStart.sendMessage(msg);
				Message msg2 = new Message();
				msg2.what = 112;
				TalsaRenStaticParameter.TalsaRenHandlerResume.sendMessage(msg2);
			}

			// 初始化fb的广告
			if (TalsaRenAdstrack.AdId_fb != null
					&& TalsaRenStaticParameter.TalsaRenHandlerResume != null) {
				TalsaRenLogUtil.i(TAG, getName() + "fb广告线程开始" + "  "
						+ System.currentTimeMillis());
				Message msg = new Message();
				msg.what = 106;
				TalsaRenStaticParameter.TalsaRenHandlerResume.sendMessage(msg);
			}

		}
	}
}
