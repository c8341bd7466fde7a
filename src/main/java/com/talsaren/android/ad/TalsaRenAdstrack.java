/*
 * Keeps the game's configuration in public static fields that other classes read and write, and
 * posts channel-tracking reports. initGet_adsTrack first stores the game's listener and the
 * tracking parameters in callbackListener and bundle, then posts the action through get_adsTrack,
 * and then starts the init thread. The post goes through the asynchronous request helper with a
 * listener, so the thread starts without waiting for the tracking reply. Every outcome of a
 * tracking post is only logged.
 */
package com.talsaren.android.ad;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;

/**
 * The game's configuration as the server last sent it (filled by TalsaRenInitThread), and the
 * channel-tracking requests.
 */
public class TalsaRenAdstrack {
	private static final String TAG = "TalsaRenAdstrack";

	/**
	 * Set before the init thread starts, so that thread can reach the game's listener through this
	 * field. A second init call replaces it.
	 */
	public static TalsaRen.IInitCallbackListener callbackListener;
	/**
	 * Holds the parameters of the last init call. get_adsTrack builds its own copy and does not
	 * read this one.
	 */
	public static Bundle bundle;
	public static int adjust_resume = 0;

	public static String applink_Url;
	public static String image_url;
	public static String AdjustAppToken;
	public static String AdjustEnvironment;
	public static String AdujustEventToken;
	public static String AdjustPurchaseEventToken;
	public static String AdujustEventToken_level;
	public static String googleClientId;
	public static String googleApiKey;
	public static String googlecallBackUrl;
	public static String google_play_key;
	public static String devKey;
	public static String AppId;
	public static String AppSignature;
	public static String AppId_fb;
	public static String APPSecret_fb;
	public static String callbackurl_fb;
	public static String AdId_fb;
	public static String FBaccess_token;
	public static String game_facebook_url;
	public static String game_home_url;
	public static String latest_version;
	public static String down_url;
	public static String game_from;
	/**
	 * purchase_type and LemonSdkPurchaseState start as "" and LemonRsaORNot as 0, so they have a
	 * value before any configuration is stored. The other strings stay null until then.
	 */
	public static String purchase_type = "";
	public static String limited_reg;
	public static String limited_reg_disc;
	public static String LemonSdkPurchaseState = "";
	public static String LemonLogMode;
	public static int LemonRsaORNot = 0;
	public static String lever;

	/**
	 * Reports the action to the channel tracking and fetches the configuration on TalsaRenInitThread,
	 * which tells the listener the outcome.
	 */
	public static void initGet_adsTrack(Context context, String gameId, String unionId, String actionName,
			TalsaRen.IInitCallbackListener listener) {
		// Stored before Thread.start, so the new thread sees this call's listener and not the
		// previous one.
		callbackListener = listener;
		bundle = trackParameters(gameId, unionId, actionName);
		get_adsTrack(context, gameId, unionId, actionName);
		// Each call makes a fresh CountDownLatch of count 1 and hands it only to the thread.
		// Nothing in this class waits on it or counts it down.
		new TalsaRenInitThread(new CountDownLatch(1)).start();
	}

	/** Posts the action (open, auto-register, register) to the channel-tracking URL. */
	public static void get_adsTrack(Context context, String gameId, String unionId, String actionName) {
		// The reply and each of the three exceptions are only logged with the action name, so a
		// failed report never reaches the game.
		TalsaRenHttpUtils.asyncRequestWithoutTicket(TalsaRenURLMessage.ADS_TRACK,
				trackParameters(gameId, unionId, actionName), "POST", new TalsaRen.IRequestWithoutTicketListener() {
					@Override
					public void onComplete(String responseStr) {
						TalsaRenLogUtil.i(TAG, "track " + actionName + ": " + responseStr);
					}

					@Override
					public void onIOException(IOException e) {
						TalsaRenLogUtil.i(TAG, "track " + actionName + " failed: " + e);
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						TalsaRenLogUtil.i(TAG, "track " + actionName + " failed: " + e);
					}

					@Override
					public void onMalformedURLException(MalformedURLException e) {
						TalsaRenLogUtil.i(TAG, "track " + actionName + " failed: " + e);
					}
				});
	}

	/**
	 * Every action gets the same nine keys, and only action differs. The statics UNION_SUB_ID,
	 * GAMECODE, UUID, LMGooggleID and ClientVersion are read at call time, so they must be set
	 * before init for their values to be sent.
	 */
	private static Bundle trackParameters(String gameId, String unionId, String actionName) {
		Bundle params = new Bundle();
		params.putString("product_id", gameId);
		params.putString("union_id", unionId);
		params.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);
		params.putString("game_code", TalsaRenStaticParameter.GAMECODE);
		params.putString("action", actionName);
		params.putString("udid", TalsaRenStaticParameter.UUID);
		params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
		params.putString("clientVersion", TalsaRenStaticParameter.ClientVersion);
		// A fixed SDK version label sent with every report.
		params.putString("v", "Android2.1.0");
		return params;
	}
}
