/*
 * Robolectric tests of the purchase paths. Each test runs against SdkTestBase's test server after
 * a guest login whose configuration sets purchase_type. The Google Play tests start a purchase,
 * catch the store request made by TalsaRenGooglePlayV3Activity and feed it a made-up result. They
 * then wait for what the server receives for this test's orderId and for the listener's result.
 * The web tests drive the purchase and person-centre pages by calling their _script_2_java_ bridge
 * through reflection, as the page script would.
 */
package com.iap.googleinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.iap.googleinapp.util.IabHelper;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.talsaren.android.SdkTestBase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.webview.personcenter.TalsaRenWebviewPersonCenter;
import com.talsaren.android.webview.purchase.TalsaRenWebviewPurchase;
import com.talsaren.server.TalsaRenServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends SdkTestBase {

	/**
	 * Each purchase result is added to the shared results list as {code, desc}, and await reads it
	 * from there.
	 */
	private final TalsaRen.IPurchaseListener purchaseListener = (code, desc) -> results.add(new Object[] { code, desc });
	/**
	 * Unique per test instance, so requests on the shared server can be matched to this test
	 * alone. The same value also forms the purchase token "tok-" + orderId.
	 */
	private final String orderId = "GPA." + System.nanoTime();
	private TalsaRenGooglePlayV3Activity store;
	private IntentForResult storeRequest;

	@Test
	public void paidGooglePlayPurchaseIsConsumedMarkedLoggedAndConfirmed() throws Exception {
		// the product as the developer lists it in the store's console
		IabHelper.addSkuDetails("{\"productId\":\"gem_500\",\"type\":\"inapp\",\"price\":\"NT$450\","
				+ "\"price_amount_micros\":450000000,\"price_currency_code\":\"TWD\",\"title\":\"500 gems\"}");
		loginWithPurchaseType("iap");
		buyOnGooglePlay("gem_500");
		assertEquals("gem_500", storeRequest.intent.getStringExtra("sku"));
		// A RESULT_OK reply that carries the purchase JSON and a signature, as the store would
		// send it.
		shadowOf(store).receiveResult(storeRequest.intent, Activity.RESULT_OK, paid("gem_500"));
		Object[] r = await();
		assertEquals(0, r[0]);
		assertEquals("支付成功", r[1]);
		assertTrue(store.isFinishing());
		// The mark request carries the user and the item. pay_ext is the "ext-1" the game passed
		// to LemonPurchase.
		Map<String, String> mark = withOrder("/pay/mark");
		assertEquals(TalsaRenStaticParameter.LOGIN_AUTH_USERID, mark.get("uid"));
		assertEquals("gem_500", mark.get("item"));
		assertEquals("ext-1", mark.get("pay_ext"));
		Map<String, String> callback = withOrder("/pay/googleplay");
		assertEquals(TalsaRenStaticParameter.LOGIN_AUTH_USERID, callback.get("uid"));
		assertEquals("tok-" + orderId, callback.get("token"));
		assertEquals("s1", callback.get("server_id"));
		// 450 is price_amount_micros 450000000 divided by 1,000,000. The currency comes from the
		// listed product's price_currency_code.
		assertEquals("450", callback.get("pay_amount"));
		assertEquals("TWD", callback.get("pay_currency"));
		assertTrue(logged("AppEventsLogger", "logPurchase 450 TWD"));
		File[] logs = new File(activity.getFilesDir(), "lemon_docs/pay_log").listFiles();
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log, log.contains("orderId:" + orderId) && log.contains("item:gem_500"));
		// The local log is checked first. The test then waits until the server holds an uploaded
		// copy that names this order.
		idleUntil(() -> server.uploads().stream().anyMatch(u -> u.contains("orderId:" + orderId)));
	}

	@Test
	public void cancelledStorePurchaseFailsWithToastAndCloses() {
		loginWithPurchaseType("iap");
		buyOnGooglePlay("gem_100");
		// A cancelled reply carries no data. After it, no callback may reach the server for this
		// order.
		shadowOf(store).receiveResult(storeRequest.intent, Activity.RESULT_CANCELED, null);
		Object[] r = await();
		assertEquals(1, r[0]);
		assertEquals(TalsaRenStaticParameter.NOTICE_LANAGE_6, ShadowToast.getTextOfLatestToast());
		assertTrue(store.isFinishing());
		assertTrue(server.requests("/pay/googleplay").stream().noneMatch(p -> orderId.equals(p.get("orderId"))));
	}

	@Test
	public void aPurchaseTheStoreWillNotConsumeIsReportedAsFailed() {
		loginWithPurchaseType("iap");
		buyOnGooglePlay("gem_100");
		Intent noToken = paid("gem_100");
		// Removes the token from the purchase JSON. The failure still goes to the callback URL,
		// but without pay_amount, and the game's listener hears nothing.
		noToken.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA,
				noToken.getStringExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA).replace("tok-" + orderId, ""));
		shadowOf(store).receiveResult(storeRequest.intent, Activity.RESULT_OK, noToken);
		Map<String, String> failed = withOrder("/pay/googleplay");
		assertFalse(failed.containsKey("pay_amount"));
		assertEquals("gem_100", failed.get("item"));
		assertTrue(store.isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void callbackRefusingTheTokenFailsAndAsksForVerification() throws Exception {
		loginWithPurchaseType("iap");
		// Sets a token the server will not accept. The listener then gets code 1, and the SDK
		// posts the purchase token and item to /pay/verify.
		TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = "bad";
		buyOnGooglePlay("gem_100");
		shadowOf(store).receiveResult(storeRequest.intent, Activity.RESULT_OK, paid("gem_100"));
		Object[] r = await();
		assertEquals(1, r[0]);
		assertEquals("验证票据失败", r[1]);
		idleUntil(() -> server.requests("/pay/verify").stream().anyMatch(p -> ("tok-" + orderId).equals(p.get("token"))
				&& "gem_100".equals(p.get("item"))));
	}

	@Test
	public void webPurchaseLoadsThePlayersPageAndReportsFinishAndClose() throws Exception {
		loginWithPurchaseType("web");
		TalsaRenWebviewPurchase page = openWebPurchase("gem_500");
		Uri url = Uri.parse(shadowOf(webView(page)).getLastLoadedUrl());
		// Compared without its query, so only host and path must match. The query values are
		// checked one by one below.
		assertEquals(server.url() + "/user/sdkindex", url.buildUpon().clearQuery().build().toString());
		assertEquals(TalsaRenStaticParameter.LOGIN_AUTH_USERID, url.getQueryParameter("uid"));
		assertEquals(TalsaRenStaticParameter.LOGIN_AUTH_TOKEN, url.getQueryParameter("token"));
		assertEquals("gem_500", url.getQueryParameter("item"));
		assertEquals("/pay/mpay", url.getQueryParameter("jumpto"));
		// the page's pay button hands the order to the SDK, priced from the server's item list
		String html = new String(new URL(url.toString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The lazy group (.*?) captures only the text inside the first doFinish('...').
		Matcher order = Pattern.compile("doFinish\\('(.*?)'\\)").matcher(html);
		assertTrue(html, order.find());
		callPage(page, "doFinish", order.group(1));
		assertResult(0, "cmd_finish", page);
		// After the finish, revenue of 450 TWD must appear in the AppsFlyer log lines.
		assertTrue(logged("AppsFlyerLib", "setCurrencyCode TWD"));
		assertTrue(logged("AppsFlyerLib", "af_revenue=450"));
		// A second page, for another item, checks the close path, which reports code 1.
		page = openWebPurchase("gem_100");
		callPage(page, "doClose");
		assertResult(1, "cmd_close", page);
	}

	@Test
	public void emptyPurchaseTypeStartsNothing() {
		// With an empty purchase type in the configuration, LemonPurchase must start no activity
		// and report nothing.
		loginWithPurchaseType("");
		TalsaRen.LemonPurchase(activity, "ext-1", "gem_100", "s1", purchaseListener);
		idleUntil(() -> true);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(results.isEmpty());
	}

	@Test
	public void personCentreLoadsTheUsersPageAndReportsClose() throws Exception {
		loginWithPurchaseType("iap");
		TalsaRen.webPersonCenter(activity, (code, msg) -> results.add(new Object[] { code, msg }));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TalsaRenWebviewPersonCenter.class.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(TalsaRenWebviewPersonCenter.class, intent).setup().get();
		Uri url = Uri.parse(shadowOf(webView(page)).getLastLoadedUrl());
		assertEquals(server.url() + "/user/sdkindex", url.buildUpon().clearQuery().build().toString());
		// The person centre sends the user as user_id, where the purchase page uses uid.
		assertEquals(TalsaRenStaticParameter.LOGIN_AUTH_USERID, url.getQueryParameter("user_id"));
		callPage(page, "doClose");
		assertResult(1, "cmd_close", page);
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	private void loginWithPurchaseType(String type) {
		try {
			// String.replace changes every occurrence of "iap" in the config text to the wanted
			// type, for example "web" or "".
			server.setConfig(TalsaRenServer.defaultConfig().replace("\"iap\"", "\"" + type + "\""));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Inits the SDK at client version 2.1.0, opens the login screen and taps guest login. The
		// second element of the awaited result must be 0.
		initSdk("2.1.0");
		openFirstScreen();
		click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
		assertEquals(0, await()[1]);
	}

	/** Starts a purchase as the game does and checks that the store's purchase screen is asked for. */
	private void buyOnGooglePlay(String productId) {
		TalsaRen.LemonPurchase(activity, "ext-1", productId, "s1", purchaseListener);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TalsaRenGooglePlayV3Activity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the store activity is built and set up
		// here from that intent.
		store = Robolectric.buildActivity(TalsaRenGooglePlayV3Activity.class, intent).setup().get();
		storeRequest = shadowOf(store).getNextStartedActivityForResult();
		assertNotNull("store purchase screen not started", storeRequest);
		assertEquals("com.android.vending.billing.PURCHASE", storeRequest.intent.getAction());
		assertEquals(10001, storeRequest.requestCode);
	}

	private Intent paid(String productId) {
		// The purchase JSON has purchaseState 0, an empty developerPayload, the test package as
		// packageName, and this test's order and token.
		String json = "{\"orderId\":\"" + orderId + "\",\"packageName\":\"" + activity.getPackageName()
				+ "\",\"productId\":\"" + productId + "\",\"purchaseTime\":" + System.currentTimeMillis()
				+ ",\"purchaseState\":0,\"developerPayload\":\"\",\"purchaseToken\":\"tok-" + orderId + "\"}";
		return new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, json)
				.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "sig");
	}

	/** The request the server received on path for this test's order, waiting for it. */
	private Map<String, String> withOrder(String path) {
		idleUntil(() -> server.requests(path).stream().anyMatch(p -> orderId.equals(p.get("orderId"))));
		// If the server received several requests for the order, findFirst returns the first of
		// them.
		return server.requests(path).stream().filter(p -> orderId.equals(p.get("orderId"))).findFirst().get();
	}

	private TalsaRenWebviewPurchase openWebPurchase(String item) {
		TalsaRen.LemonPurchase(activity, "ext-1", item, "s1", purchaseListener);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TalsaRenWebviewPurchase.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TalsaRenWebviewPurchase.class, intent).setup().get();
	}

	/** Calls the page's "_script_2_java_" bridge as its script would. */
	private void callPage(Activity page, String method, String... args) throws Exception {
		Object bridge = shadowOf(webView(page)).getJavascriptInterface("_script_2_java_");
		assertNotNull("no _script_2_java_ bridge", bridge);
		// Every argument is a String, so the method is looked up by its name and that many String
		// parameters.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		// The bridge classes are not public, so without setAccessible reflective calls to their
		// public methods from this package would be refused.
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	private void assertResult(int code, String desc, Activity page) {
		Object[] r = await();
		assertEquals(code, r[0]);
		assertEquals(desc, r[1]);
		assertTrue(page.isFinishing());
	}

	private static WebView webView(Activity page) {
		// Searches the page's whole view tree starting from the decor view.
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertNotNull("no WebView", web);
		return web;
	}
}
