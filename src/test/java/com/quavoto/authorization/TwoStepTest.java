package com.quavoto.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavoto.TalsaRenLemonLoginCenter;
import com.talsaren.android.SdkTestBase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.webview.purchase.TalsaRenMobileBind;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TwoStepTest extends SdkTestBase {

	@Test
	public void captchaAndSmsCodeFromTheServerStoreTheAccountAndReportTheLogin() {
		// loginTwoStep returns only once the captcha image has a drawable, so by then the server
		// has already printed that captcha's code.
		View two = loginTwoStep();
		assertEquals("two@example.com", this.<TextView>view(two, "mobileid").getText().toString());
		// the player waits out the countdown the dialog opens with, then asks for the SMS
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// After 61 idled seconds the opening countdown is over, so the button shows a fixed label
		// instead of a seconds count.
		TextView send = view(two, "textview");
		assertEquals("重新發送", send.getText().toString());
		// The captcha must be filled first, because the SMS request is refused while it is empty,
		// as the next test shows.
		this.<EditText>view(two, "editimage").setText(lastCode("captcha twoLcode: "));
		click(two, "textview");
		// Both halves are needed: the server has logged an SMS code for the number, and the button
		// text ends in "s" again, which shows that a fresh countdown started.
		idleUntil(() -> server.output().contains("sms 0912345678: ") && send.getText().toString().endsWith("s"));
		this.<EditText>view(two, "msmedit").setText(lastCode("sms 0912345678: "));
		click(two, "lemondetermine");
		// For a login, r[0] is the type and r[1] the code; 0 means success.
		Object[] r = await();
		assertEquals("login", r[0]);
		assertEquals(0, r[1]);
		assertFalse(twoStepDialog().isShowing());
		// savedType scans every row of the local account table; "lemon" is the type stored for an
		// account-and-password login.
		assertEquals("lemon", savedType("two@example.com"));
		assertTrue(TalsaRen.isLogin());
	}

	@Test
	public void emptyCaptchaAndWrongCodeAreRefusedAndCancelReopensTheLoginCentre() {
		View two = loginTwoStep();
		// The count taken before the click lets the assertion below show that an empty captcha
		// stops the request before it reaches the server.
		int sent = server.requests("/user/sendSMSAjax").size();
		click(two, "textview");
		assertEquals("圖形驗證碼不得為空！", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requests("/user/sendSMSAjax").size());

		this.<EditText>view(two, "editimage").setText(lastCode("captcha twoLcode: "));
		this.<EditText>view(two, "msmedit").setText("0000000");
		click(two, "lemondetermine");
		// The wrong-code toast only appears after a server round trip, so the test idles until it
		// shows instead of asserting at once.
		idleUntil(() -> "驗證碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code neither calls the listener nor stores an account.
		assertTrue(results.isEmpty());
		assertEquals(0, TalsaRenStaticParameter.db.select_lemonaccount().getCount());

		PopupWindow before = TalsaRenLemonLoginCenter.popup;
		click(two, "lemoncancel");
		assertFalse(twoStepDialog().isShowing());
		// Cancelling builds a new login-centre popup rather than reshowing the old one, so the
		// static field holds a different object.
		assertNotSame(before, TalsaRenLemonLoginCenter.popup);
		assertTrue(TalsaRenLemonLoginCenter.popup.isShowing());
	}

	@Test
	public void smsAndVerifyRequestsThatCannotReachTheServerAreReported() throws Exception {
		View two = loginTwoStep();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Both URLs are overwritten after the dialog is open, so only the SMS and verify requests
		// go to the port where nothing listens.
		String host = unreachable();
		TalsaRenURLMessage.SEND_SMS = host + "/user/sendSMSAjax";
		TalsaRenURLMessage.TWO_LOGIN = host + "/user/twoLogin";
		this.<EditText>view(two, "editimage").setText(lastCode("captcha twoLcode: "));
		int toasts = ShadowToast.shownToastCount();
		click(two, "textview");
		// A failed SMS request is reported by a toast, not by the listener, once the spinner is
		// hidden.
		idleUntil(() -> !TalsaRenStaticParameter.mSpinner.isShowing() && ShadowToast.shownToastCount() > toasts);

		this.<EditText>view(two, "msmedit").setText("123456");
		click(two, "lemondetermine");
		// Only the type and code are compared, because the message and data of a transport failure
		// are not fixed; -2 is the code for an unreachable server.
		assertEquals(Arrays.asList("login", -2), Arrays.asList(await()).subList(0, 2));
		assertFalse(TalsaRenStaticParameter.mSpinner.isShowing());
		// After the failed verify the dialog stays open, so the player can try again.
		assertTrue(twoStepDialog().isShowing());
	}

	@Test
	public void skippingTheMobileSuggestionStoresAndReports() {
		initSdk("2.1.0");
		openFirstScreen();
		click(TalsaRenLemonLoginCenter.rootView, "lemonregist");
		View regist = latestPopup().getContentView();
		// The server is started once for all tests, so a nanoTime suffix keeps each new account
		// name unused.
		String name = "n" + System.nanoTime() + "@example.com";
		this.<EditText>view(regist, "lemonregistaccount").setText(name);
		this.<EditText>view(regist, "lemonregistpassword").setText("pass1234");
		this.<EditText>view(regist, "lemonregistrepassword").setText("pass1234");
		click(regist, "lemonregistsubmit");
		idleUntil(() -> mobileSuggestion() != null);
		// The suggestion appears before any listener call, so the result waits on the player's
		// choice.
		assertTrue(results.isEmpty());
		mobileSuggestion().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Object[] r = await();
		assertEquals("regist", r[0]);
		assertEquals(0, r[1]);
		assertEquals("lemon", savedType(name));
		// Skipping leaves the account's mobile empty on the server.
		assertEquals("", server.mobileOf(name));
	}

	@Test
	public void bindingAMobileFromTheSuggestionSetsItOnTheServerThenStoresAndReports() throws Exception {
		String name = "m" + System.nanoTime() + "@example.com";
		// The account is registered straight through the server, bypassing the SDK, to learn its
		// user_id; "@" is sent as %40 in the form body.
		String uid = post("/user/regist", "password=pass1234&username=" + name.replace("@", "%40")).getJSONObject("data").getString("user_id");
		initSdk("2.1.0");
		openFirstScreen();
		logIn(name, "pass1234");
		idleUntil(() -> mobileSuggestion() != null);
		mobileSuggestion().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog page = dialog(d -> d instanceof TalsaRenMobileBind);
		assertTrue(page.isShowing());
		// The bind page is a WebView placed as the first child of the dialog's content view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("/user/bindmobile", url.getQueryParameter("jumpto"));
		assertEquals(uid, url.getQueryParameter("uid"));
		assertTrue(results.isEmpty());
		// the page's form, then its script's call back into the SDK
		post("/user/bindmobile", "mobile=0922333444&uid=" + uid + "&token=" + url.getQueryParameter("token"));
		Object bridge = shadowOf(web).getJavascriptInterface("_script_2_java_");
		Method finish = bridge.getClass().getDeclaredMethod("doFinish", String.class);
		finish.setAccessible(true);
		// doFinish is invoked reflectively on a separate thread while await idles the main looper,
		// as a call from the page script would arrive.
		Thread javaBridge = new Thread(() -> {
			try {
				finish.invoke(bridge, "");
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}, "JavaBridge");
		javaBridge.start();
		Object[] r = await();
		// The result is typed "login" because the binding followed a login.
		assertEquals("login", r[0]);
		assertEquals(0, r[1]);
		assertFalse(page.isShowing());
		assertEquals("lemon", savedType(name));
		assertEquals("0922333444", server.mobileOf(name));
	}

	/** Logs the seeded two-step account in through the first screen; returns the two-step dialog's view. */
	private View loginTwoStep() {
		initSdk("2.1.0");
		openFirstScreen();
		logIn("two@example.com", "pass1234");
		idleUntil(() -> twoStepDialog() != null && twoStepDialog().isShowing());
		View two = twoStepDialog().getWindow().getDecorView();
		// The captcha image is loaded only after the captcha request has finished, which is also
		// when its code is printed.
		idleUntil(() -> this.<ImageView>view(two, "imageviews").getDrawable() != null);
		return two;
	}

	private static Dialog dialog(Predicate<Dialog> which) {
		// reduce((a, b) -> b) keeps the last match, which is the most recently shown dialog; the
		// result is null when no dialog matches.
		return ShadowDialog.getShownDialogs().stream().filter(which).reduce((a, b) -> b).orElse(null);
	}

	private Dialog twoStepDialog() {
		// The two-step dialog is the shown dialog that contains the "imageviews" view, resolved by
		// resource name in the activity's package.
		return dialog(d -> d.findViewById(activity.getResources().getIdentifier("imageviews", "id", activity.getPackageName())) != null);
	}

	private static AlertDialog mobileSuggestion() {
		// The suggestion must be showing and must carry that title text; other AlertDialogs are
		// ignored.
		return (AlertDialog) dialog(d -> d instanceof AlertDialog && d.isShowing()
				&& String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains("綁定手機"));
	}

	/** The last code of that kind the server printed. */
	private static String lastCode(String prefix) {
		String out = server.output();
		// lastIndexOf picks the newest code of that kind; for example "captcha twoLcode: 4821\n"
		// yields "4821".
		int at = out.lastIndexOf(prefix) + prefix.length();
		// The code runs up to the next newline after the prefix.
		return out.substring(at, out.indexOf('\n', at));
	}

	private static String savedType(String account) {
		// The try-with-resources closes the cursor even when a row matches early.
		try (Cursor c = TalsaRenStaticParameter.db.select_lemonaccount()) {
			while (c.moveToNext()) {
				if (account.equals(c.getString(c.getColumnIndex("account")))) {
					return c.getString(c.getColumnIndex("type"));
				}
			}
		}
		// null when no row has that account.
		return null;
	}
}
