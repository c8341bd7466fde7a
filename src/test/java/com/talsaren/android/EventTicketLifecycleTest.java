/*
 * Covers event reporting and its failure codes, AppsFlyer calls as seen in log lines under the
 * "AppsFlyerLib" tag, ticket-mode login with RSA switched on in the configuration, and teardown
 * followed by a new init. The event listener puts code and text on the shared results queue, so
 * await()[0] is the event's result code.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.iap.googleinapp.util.IabHelper;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.server.TalsaRenServer;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EventTicketLifecycleTest extends SdkTestBase {
	private final TalsaRen.ILemonAddEventLogListener eventListener = (code, text) -> results.add(new Object[] { code, text });

	/**
	 * Only the text of each logged line is kept; the tests match on the exact wording.
	 */
	private List<String> appsFlyer() {
		return ShadowLog.getLogsForTag("AppsFlyerLib").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void anEventReachesTheServerAndFailedTransportsReportTheirCodes() throws Exception {
		initSdk("2.1.0");
		TalsaRen.lemonAddEvent(activity, 7, eventListener);
		assertEquals(0, await()[0]);
		// The last recorded request is the one this event sent.
		Map<String, String> sent = server.requests("/sdk/event").get(server.requests("/sdk/event").size() - 1);
		assertEquals("7", sent.get("event_code"));
		assertEquals("1920005", sent.get("product_id"));

		System.setProperty("talsaren.host", server.url() + "/missing");
		// It is called again after the host property changes, so the next event goes to the new
		// host; a path the server does not serve gives -3.
		TalsaRenURLMessage.getUrlMessage("zh-tw5", false);
		TalsaRen.lemonAddEvent(activity, 7, eventListener);
		assertEquals(-3, await()[0]);

		// The port is bound and then closed, so nothing listens there and the connection fails,
		// which gives -2.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("talsaren.host", "http://127.0.0.1:" + closed.getLocalPort());
		TalsaRenURLMessage.getUrlMessage("zh-tw5", false);
		TalsaRen.lemonAddEvent(activity, 7, eventListener);
		assertEquals(-2, await()[0]);
	}

	@Test
	public void appsFlyerStartsWithTheDevKeyAndGetsRoleLevelOnlyForListedLevels() {
		TalsaRen.Afinit(activity.getApplication());
		initSdk("2.1.0");
		assertTrue(appsFlyer().contains("startTracking stubAppsFlyerDevKey"));
		Map<String, Object> level = new HashMap<String, Object>();
		// Level 20 is tracked and logged as "20roleLevel", while 21 is not; the same map under
		// another event name is logged unchanged.
		level.put("roleLevel", 20);
		TalsaRen.AfEvent(activity, "roleLevel", level);
		level.put("roleLevel", 21);
		TalsaRen.AfEvent(activity, "roleLevel", level);
		TalsaRen.AfEvent(activity, "guest_login", level);
		List<String> calls = appsFlyer();
		assertEquals(1, calls.stream().filter(c -> c.startsWith("trackEvent 20roleLevel")).count());
		assertEquals(0, calls.stream().filter(c -> c.startsWith("trackEvent 21roleLevel")).count());
		assertTrue(calls.contains("trackEvent guest_login {roleLevel=21}"));
	}

	@Test
	public void ticketModeLogsInAGuestAndAnAccountWithAnEncryptedPassword() throws Exception {
		// The replacement only works while the default configuration contains that exact text.
		server.setConfig(TalsaRenServer.defaultConfig().replace("\"LemonRsaORNot\": 0", "\"LemonRsaORNot\": 1"));
		initSdk("2.1.0");
		assertEquals(1, TalsaRenAdstrack.LemonRsaORNot);
		openFirstScreen();
		click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
		Object[] r = await();
		assertEquals("guest", r[0]);
		assertEquals(0, r[1]);

		logIn("mobile@example.com", "pass1234");
		r = await();
		assertEquals("login", r[0]);
		assertEquals(0, r[1]);
		List<Map<String, String>> logins = server.requests("/user/login");
		// The form value the server recorded equals the typed password.
		assertEquals("pass1234", logins.get(logins.size() - 1).get("password"));

		// With tamperSign set, the guest login fails the signature check: the code is -1 and the
		// message is the third element.
		server.tamperSign = true;
		click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
		r = await();
		assertEquals(-1, r[1]);
		assertEquals("验证签名失败", r[2]);
	}

	@Test
	public void destroyReleasesTheSdkAndInitWorksAgain() {
		initSdk("2.1.0");
		// A helper is set so that destroy has one to release and null.
		TalsaRenStaticParameter.mHelper = new IabHelper(activity, TalsaRenAdstrack.google_play_key);
		TalsaRen.lemonSDKonDestory(activity);
		assertNull(TalsaRenStaticParameter.db);
		assertNull(TalsaRenStaticParameter.mHelper);
		initSdk("2.1.0");
		assertNotNull(TalsaRenStaticParameter.db);
		// Four union-config rows exist again after the new init.
		assertEquals(4, TalsaRenStaticParameter.db.select_account_unionConfig().getCount());
	}
}
