/*
 * Tests the paths of TalsaRen.init: the agreement notice, the permission request with code 123,
 * grants and denials, the redirect to the app's settings, a restart, an unreachable or refused
 * configuration, the version prompt and the notice language. The init listener gives 0 with
 * "success" or 1 with "fail". agreeAndAsk brings a test to the point where the request has been
 * made, so onRequestPermissions can deliver a result for it.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.galdeno.TalsaRenDBHelper;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.unionconfig.TalsaRenUnionConfig;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class InitTest extends SdkTestBase {
	/**
	 * Two entries each, one for each of the two PERMISSIONS.
	 */
	private static final int[] GRANTED = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED };
	private static final int[] DENIED = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED };

	/** A game that asks for permissions: agreement screen, its tap asks, the grant reaches init. */
	private void agreeAndAsk() {
		TalsaRen.init(activity, PERMISSIONS, "zh-tw5", "320001", "2.1.0", "1", "0", "demo", "zh-tw5", initListener);
		// The agreement notice is showing; tapping its "imageview" is what makes the permission
		// request.
		assertTrue(TalsaRenPermissions.rootView.isShowing());
		click(TalsaRenPermissions.rootView.getWindow().getDecorView(), "imageview");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// 123 is the request code that every later onRequestPermissions call passes back.
		assertEquals(123, request.requestCode);
		assertEquals(PERMISSIONS.length, request.requestedPermissions.length);
	}

	@Test
	public void grantedPermissionsBringTheConfiguration() {
		agreeAndAsk();
		// The grant is set on the application first, so the SDK's own permission checks agree with
		// the delivered result.
		shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
		TalsaRen.onRequestPermissions(123, PERMISSIONS, GRANTED, activity);
		Object[] r = await();
		assertEquals(0, r[0]);
		assertEquals("success", r[1]);
		// lever being set shows the configuration has been read, so the values below are filled
		// in.
		idleUntil(() -> TalsaRenAdstrack.lever != null);
		assertEquals("stub-client.apps.example", TalsaRenAdstrack.googleClientId);
		assertEquals("stub-play-public-key", TalsaRenAdstrack.google_play_key);
		assertEquals("100200300", TalsaRenAdstrack.AppId_fb);
		assertEquals("iap", TalsaRenAdstrack.purchase_type);
		// The facebook channel row holds the app id in number1 and the callback URL in number3.
		HashMap<?, ?> facebook = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment,
				TalsaRenUnionConfig.facebook_channel);
		assertEquals("100200300", facebook.get("number1"));
		assertEquals("https://fb-callback.example/callback", facebook.get("number3"));
		assertEquals(4, TalsaRenStaticParameter.db.select_account_unionConfig().getCount());
		assertTrue(TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(activity));
		// Init also sends an open event for the product id; it can arrive later, hence the wait.
		idleUntil(() -> server.requests("/sdk/track").stream().anyMatch(t -> "320001".equals(t.get("product_id"))
				&& TalsaRenStaticParameter.ActionNameOpen.equals(t.get("action"))));
	}

	@Test
	public void aDenialAsksAgainOrLeadsToTheSettings() {
		agreeAndAsk();
		// While a rationale is allowed, the denial dialog's positive button asks again, which
		// gives a new request object.
		for (String permission : PERMISSIONS) {
			shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}
		ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
		TalsaRen.onRequestPermissions(123, PERMISSIONS, DENIED, activity);
		press(DialogInterface.BUTTON_POSITIVE);
		assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

		// "don't ask again": only the app's settings can grant it, and a restart asks once more
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
		TalsaRen.onRequestPermissions(123, PERMISSIONS, DENIED, activity);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		// Other activities may have been started before, so the loop skips to the settings intent.
		while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
			settings = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals("package:" + activity.getPackageName(), settings.getDataString());
		ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
		// A restart while still denied asks once more, and no listener call has happened yet.
		TalsaRen.lemonSDKonRestart(activity);
		assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
		assertTrue(results.isEmpty());

		// granted in the settings: init goes on, and a later restart asks nothing
		shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
		TalsaRen.onRequestPermissions(123, PERMISSIONS, GRANTED, activity);
		assertEquals(0, await()[0]);
		before = shadowOf(activity).getLastRequestedPermission();
		TalsaRen.lemonSDKonRestart(activity);
		// Once granted, a restart makes no new request, so the last request is the same object.
		assertSame(before, shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void aMissingPermissionIsAskedForEvenWhenTheLastOneIsGranted() {
		TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(activity, true);
		// The agreement is already accepted and only the last permission is granted, yet init
		// still asks; it does not call the listener while anything is missing.
		shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS[PERMISSIONS.length - 1]);
		TalsaRen.init(activity, PERMISSIONS, "zh-tw5", "320001", "2.1.0", "1", "0", "demo", "zh-tw5", initListener);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertNotNull(request);
		assertEquals(123, request.requestCode);
		assertTrue(results.isEmpty());
	}

	@Test
	public void theNoticeAskedForAgainFromANewActivityShowsOnThatActivity() {
		TalsaRen.init(activity, PERMISSIONS, "zh-tw5", "320001", "2.1.0", "1", "0", "demo", "zh-tw5", initListener);
		activity.finish();
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		TalsaRen.init(next, PERMISSIONS, "zh-tw5", "320001", "2.1.0", "1", "0", "demo", "zh-tw5", initListener);
		// The second init from a new activity shows the notice owned by that activity, after the
		// first one was finished.
		assertSame(next, TalsaRenPermissions.rootView.getOwnerActivity());
		assertTrue(TalsaRenPermissions.rootView.isShowing());
	}

	@Test
	public void anUnreachableServerReportsFail() throws Exception {
		System.setProperty("talsaren.host", unreachable());
		TalsaRen.init(activity, PERMISSIONS, "zh-tw5", "1920005", "2.1.0", "1", "0", "demo", "zh-tw5", initListener);
		Object[] r = await();
		// With no server reachable, init reports 1 and "fail".
		assertEquals(1, r[0]);
		assertEquals("fail", r[1]);
	}

	@Test
	public void versionPromptOnlyForANewerVersion() {
		initSdk("2.1.0");
		// When the client version equals the server's, no request and no prompt follow.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		initSdk("2.0.9");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// An older client gets a prompt naming the newer version.
		assertTrue(shadowOf(prompt).getMessage().toString().contains("2.1.0"));
	}

	@Test
	public void aRefusedConfigurationReportsFail() {
		TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(activity, true);
		shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
		TalsaRen.init(activity, PERMISSIONS, "zh-tw5", "", "2.1.0", "1", "0", "demo", "zh-tw5", initListener);
		Object[] r = await();
		assertEquals(1, r[0]);
		assertEquals("fail", r[1]);
		// An empty product id is refused, and purchase_type keeps the empty value set before each
		// test.
		assertEquals("", TalsaRenAdstrack.purchase_type);
	}

	@Test
	public void anEnglishUserGetsEnglishNotices() {
		TalsaRen.init(activity, PERMISSIONS, "en", "1920005", "2.1.0", "1", "0", "demo", "en", initListener);
		await();
		// With language "en", the notice text is set in English.
		assertEquals("Quit", TalsaRenStaticParameter.NOTICE_LANAGE_8);
	}
}
