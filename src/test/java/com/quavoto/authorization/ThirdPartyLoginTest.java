/*
 * Robolectric tests of Facebook and Google sign-in against the test server. For Facebook,
 * facebookPage() taps the button and finds the OAuth dialog's web view, facebookLogin() does the
 * browser's part with a plain HTTP request that returns the callback redirect, and
 * facebookCallback() hands that URL to the web view client and collects the report. For Google,
 * startGoogleFrom() builds the sign-in activity the button starts, and each test answers its
 * sign-in request with a canceled result or an account built by account(). Outcomes are checked in
 * the listener report, the server's request log and the saved account type.
 */
package com.quavoto.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quavoto.TalsaRenLemonBtnGoogle;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.talsaren.android.SdkTestBase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.server.TalsaRenServer;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyLoginTest extends SdkTestBase {

	@Test
	public void facebookCallbackWithTheIssuedCodeReportsAndSavesFacebook() throws Exception {
		initSdk("2.1.0");
		Object[] r = facebookLogin("ann@example.com");
		assertEquals("facebook", r[0]);
		assertEquals(0, r[1]);
		JSONObject data = new JSONObject((String) r[3]);
		// A new Facebook user comes back with need_bind 1 and is saved with type facebook.
		assertEquals(1, data.getInt("need_bind"));
		assertEquals("facebook", savedType(data.getString("user_id")));
		assertTrue(TalsaRen.isLogin());

		// another Facebook user is another game user; the first comes back as the same one
		String ann = data.getString("user_id");
		// facebookPage() deletes the saved accounts before each of these logins.
		String bob = new JSONObject((String) facebookLogin("bob@example.com")[3]).getString("user_id");
		assertFalse(ann.equals(bob));
		assertEquals(ann, new JSONObject((String) facebookLogin("ann@example.com")[3]).getString("user_id"));
	}

	/** From the first screen, the Facebook dialog signs in the user the browser names. */
	private Object[] facebookLogin(String email) throws Exception {
		WebView web = facebookPage();
		String page = shadowOf(web).getLastLoadedUrl();
		// The loaded page must be the test server's OAuth dialog with client_id=100200300; the URL
		// doubles as the failure message.
		assertTrue(page, page.startsWith(server.url() + "/dialog/oauth?") && page.contains("client_id=100200300"));
		// the browser's part: the dialog's sign-in form redirects to the callback with a code
		HttpURLConnection c = (HttpURLConnection) new URL(page + "&email=" + enc(email) + "&name=" + enc(email)).openConnection();
		// Redirects are not followed, so the 302's Location header, the callback URL with its
		// code, can be read.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return facebookCallback(web, c.getHeaderField("Location"));
	}

	/** Taps the first screen's Facebook button; the web view of the OAuth dialog it opens. */
	private WebView facebookPage() {
		// Deleting saved accounts makes openFirstScreen() show the first screen.
		TalsaRenStaticParameter.db.delete_lemonaccount();
		openFirstScreen();
		click(TalsaRenLemonLoginCenter.rootView, "lemonfacebooklogin");
		return find(oauthDialog().getWindow().getDecorView(), WebView.class);
	}

	private static Dialog oauthDialog() {
		// The showing dialog of the Facebook authorization class; get() fails if none is open.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof TalsaRenLemonFaceBookHttpAuthorizationObject && d.isShowing()).findFirst().get();
	}

	/** The page reaches the callback URL; the report that follows, with the dialog and spinner gone. */
	private Object[] facebookCallback(WebView web, String url) {
		Dialog oauth = oauthDialog();
		// The URL reaches the client through onPageStarted directly; the web view fetches nothing.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		Object[] r = await();
		assertFalse(oauth.isShowing());
		assertFalse(TalsaRenStaticParameter.mSpinner.isShowing());
		return r;
	}

	@Test
	public void facebookDenialOrAnExpiredCodeIsReported() {
		initSdk("2.1.0");
		// A denial reports code 1 with the error text third; an expired code reports -2.
		Object[] r = facebookCallback(facebookPage(), TalsaRenAdstrack.callbackurl_fb + "?error=access_denied&error_reason=user_denied");
		assertEquals(Arrays.asList("facebook", 1, "access_denied"), Arrays.asList(r).subList(0, 3));
		r = facebookCallback(facebookPage(), TalsaRenAdstrack.callbackurl_fb + "?code=expired");
		assertEquals(Arrays.asList("facebook", -2), Arrays.asList(r).subList(0, 2));
	}

	@Test
	public void aCertificateErrorOnTheFacebookPageCannotBePassed() {
		initSdk("2.1.0");
		WebView web = facebookPage();
		List<String> calls = new ArrayList<String>();
		// Records which of proceed and cancel the page's client calls.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				calls.add("proceed");
			}

			@Override
			public void cancel() {
				calls.add("cancel");
			}
		};
		// The SslError needs a certificate; its contents do not matter here.
		SslCertificate certificate = new SslCertificate("p.example", "p.example", new Date(0), new Date(0));
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_EXPIRED, certificate, server.url()));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// With the positive button gone, the notice offers no way past the error.
		assertEquals(View.GONE, notice.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		press(DialogInterface.BUTTON_NEGATIVE);
		// Only cancel reaches the handler.
		assertEquals(Arrays.asList("cancel"), calls);
	}

	@Test
	public void googleCancelReportsNothingThenAnAccountReportsAndSavesGoogleplus() throws Exception {
		initSdk("2.1.0");
		openFirstScreen();
		// Taken before the cancel, to show a canceled sign-in sends no /user/fregist.
		int fregists = server.requests("/user/fregist").size();

		Activity chooser = startGoogleFrom(TalsaRenLemonLoginCenter.rootView);
		shadowOf(chooser).receiveResult(signInIntent(chooser), Activity.RESULT_CANCELED, null);
		idleUntil(chooser::isFinishing);
		// A canceled sign-in only finishes the activity and shows this toast: no report and no
		// request.
		assertEquals("googleClientId erre", ShadowToast.getTextOfLatestToast());
		assertTrue(results.isEmpty());
		assertEquals(fregists, server.requests("/user/fregist").size());

		// nanoTime keeps the Google id new to the server for this run.
		String id = "g" + System.nanoTime();
		chooser = startGoogleFrom(TalsaRenLemonLoginCenter.rootView);
		shadowOf(chooser).receiveResult(signInIntent(chooser), Activity.RESULT_OK, account(id));
		Object[] r = await();
		assertEquals("googleplus", r[0]);
		assertEquals(0, r[1]);
		// The first /user/fregist after the earlier count carries the Google id as mob_id.
		assertEquals(id, server.requests("/user/fregist").get(fregists).get("mob_id"));
		assertEquals("googleplus", savedType(new JSONObject((String) r[3]).optString("user_id")));
		assertFalse(TalsaRenLemonLoginCenter.popup.isShowing());
	}

	@Test
	public void googleIdBoundToAnAccountLogsInAsThatAccountFromTheSecondScreen() throws Exception {
		initSdk("2.1.0");
		// a Google id that was bound to an account, which has a mobile since
		String id = "g" + System.nanoTime(), name = id + "@example.com";
		// Signs the guest request as the test server checks it: MD5 of id, game code and server
		// key.
		String sign = md5(id + "demo" + TalsaRenServer.KEY);
		JSONObject guest = post("/user/fregist", "expand_mark=googleplus&game_code=demo&mob_id=" + id + "&sign=" + sign);
		String uid = guest.getJSONObject("data").getString("user_id");
		// Binds the Google guest to an account using the sign from the guest reply, then adds a
		// mobile with the bind reply's sign as token.
		JSONObject bound = post("/user/bind", "expand_mark=googleplus&password=pass1234&mob_id=" + id + "&username="
				+ enc(name) + "&sign=" + guest.getJSONObject("data").getString("sign"));
		post("/user/bindmobile", "uid=" + uid + "&mobile=0911000111&token=" + bound.getJSONObject("data").getString("sign"));
		// the player has played before, so the second screen shows
		TalsaRenStaticParameter.db.insert_lemonaccount_pwd("guest", "遊客1", "mob1", "tok1", "1");
		TalsaRen.lemonLoginCenter(activity, loginListener);
		idleUntil(() -> TalsaRenLemonLoginCenterTwice.dialog != null && TalsaRenLemonLoginCenterTwice.dialog.isShowing());

		Activity chooser = startGoogleFrom(TalsaRenLemonLoginCenterTwice.dialog.getWindow().getDecorView());
		shadowOf(chooser).receiveResult(signInIntent(chooser), Activity.RESULT_OK, account(id));
		Object[] r = await();
		assertEquals("googleplus", r[0]);
		assertEquals(0, r[1]);
		JSONObject data = new JSONObject((String) r[3]);
		assertEquals(0, data.getInt("need_bind"));
		assertEquals(uid, data.getString("user_id"));
		assertEquals(name, data.getString("user_name"));
		// A bound Google id is saved as googlesg, unlike googleplus for an unbound one.
		assertEquals("googlesg", savedType(uid));
		assertFalse(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
	}

	@Test
	public void googleLoginReportsAReplyWithoutData() {
		initSdk("2.1.0");
		openFirstScreen();
		// a code 0 reply without the login's data
		TalsaRenURLMessage.API_FREGIST_URL = server.url() + "/pay/mark";
		Activity chooser = startGoogleFrom(TalsaRenLemonLoginCenter.rootView);
		shadowOf(chooser).receiveResult(signInIntent(chooser), Activity.RESULT_OK, account("g" + System.nanoTime()));
		assertEquals(Arrays.asList("googleplus", -1), Arrays.asList(await()).subList(0, 2));
	}

	/** Taps the Google button and brings up the sign-in activity it starts. */
	private Activity startGoogleFrom(View screen) {
		click(screen, "lemongooglelogin");
		// Robolectric records started activities without launching them, so the sign-in activity
		// is built here from the recorded intent.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TalsaRenLemonBtnGoogle.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(TalsaRenLemonBtnGoogle.class, started).setup().get();
	}

	private static Intent signInIntent(Activity chooser) {
		// The sign-in activity in turn asks for a result with the Google sign-in action.
		Intent intent = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", intent.getAction());
		return intent;
	}

	private static Intent account(String id) {
		// Result data carrying GoogleSignInAccount's extra keys, with values derived from the id.
		return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id)
				.putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Google Player")
				.putExtra(GoogleSignInAccount.EXTRA_EMAIL, id + "@gmail.example")
				.putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "idtoken-" + id);
	}

	private static String savedType(String userId) {
		// Type of the drop-down table's row with this user id, or null if there is none.
		try (Cursor c = TalsaRenStaticParameter.db.select_lemonaccount()) {
			while (c.moveToNext()) {
				if (userId.equals(c.getString(c.getColumnIndex("user_id")))) {
					return c.getString(c.getColumnIndex("type"));
				}
			}
		}
		return null;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		// Each digest byte becomes two lower-case hex digits, so the 16-byte digest becomes 32
		// characters.
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
