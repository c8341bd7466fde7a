/*
 * Robolectric tests of the first login screen: guest fast login, registration through the
 * mobile-binding suggestion, account login, refused registration fields, a failed fast login with
 * no listener, and the user agreement notice. Each test taps views found by id name, then checks
 * the report returned by await() against the local account table and the test server's request
 * log.
 */
package com.quavoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talsaren.android.SdkTestBase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;

import com.unionconfig.constant.TalsaRenURLMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FirstScreenTest extends SdkTestBase {

	/**
	 * Types the three registration fields and taps submit; the tap runs the field checks, so the
	 * toast read after each call belongs to that call.
	 */
	private void fill(View root, String account, String pwd, String repwd) {
		this.<EditText>view(root, "lemonregistaccount").setText(account);
		this.<EditText>view(root, "lemonregistpassword").setText(pwd);
		this.<EditText>view(root, "lemonregistrepassword").setText(repwd);
		click(root, "lemonregistsubmit");
	}

	@Test
	public void guestFastLoginReportsAndSavesTheGuest() {
		initSdk("2.1.0");
		openFirstScreen();
		click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
		// The report's first element is the login type and the second its code, 0 on success.
		Object[] r = await();
		assertEquals("guest", r[0]);
		assertEquals(0, r[1]);
		assertTrue(TalsaRen.isLogin());
		// The one-row table must now hold the guest under the user id the SDK reports, with the
		// fast-login id as name.
		HashMap<?, ?> saved = TalsaRenStaticParameter.db.select_lemonaccountTwiceNick();
		assertEquals("guest", saved.get("type"));
		assertEquals(TalsaRenStaticParameter.LOGIN_AUTH_USERID, saved.get("userid"));
		assertEquals(TalsaRenStaticParameter.FASTLOGIN_ID, saved.get("name"));
	}

	@Test
	public void registrationGoesThroughTheMobileSuggestionThenTheLoginPopupLogsItIn() {
		initSdk("2.1.0");
		openFirstScreen();
		click(TalsaRenLemonLoginCenter.rootView, "lemonregist");
		fill(TalsaRenLemonLoginCenter.rootViewRegist, "new1@example.com", "secret1", "secret1");
		// Registration reports only after the suggestion, an alert whose title contains 手機, is
		// dismissed; checking the title keeps the press off the user agreement notice, which may
		// be the latest dialog first.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("手機"));
		press(DialogInterface.BUTTON_NEGATIVE);
		Object[] r = await();
		assertEquals("regist", r[0]);
		assertEquals(0, r[1]);
		assertEquals("new1@example.com", TalsaRenStaticParameter.db.select_lemonaccountTwiceNick().get("name"));

		// the first screen's account login: a wrong password is reported, the right one logs in
		TalsaRenStaticParameter.db.delete_lemonaccount();
		// With the saved account deleted, the centre opens the first screen's popup again.
		TalsaRen.lemonLoginCenter(activity, loginListener);
		idleUntil(() -> TalsaRenLemonLoginCenter.popup.isShowing());
		logIn("new1@example.com", "wrong");
		// The wrong password is reported at once; only the successful login after it waits on the
		// suggestion.
		r = await();
		assertEquals("login", r[0]);
		assertEquals(104, r[1]);
		logIn("new1@example.com", "secret1");
		idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("手機"));
		press(DialogInterface.BUTTON_NEGATIVE);
		r = await();
		assertEquals("login", r[0]);
		assertEquals(0, r[1]);
	}

	@Test
	public void registrationRefusesBadFieldsWithoutSending() {
		initSdk("2.1.0");
		openFirstScreen();
		click(TalsaRenLemonLoginCenter.rootView, "lemonregist");
		View regist = TalsaRenLemonLoginCenter.rootViewRegist;
		// Compared with the count at the end, this shows that none of the three refused forms sent
		// a request.
		int sent = server.requests("/user/regist").size();
		fill(regist, "", "secret1", "secret1");
		// Each refusal shows as the latest toast, so it must be read before the next fill replaces
		// it.
		assertEquals(TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(activity), ShadowToast.getTextOfLatestToast());
		fill(regist, "not-an-email", "secret1", "secret1");
		assertEquals(TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(activity), ShadowToast.getTextOfLatestToast());
		fill(regist, "new2@example.com", "secret1", "secret2");
		assertEquals(TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(activity), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requests("/user/regist").size());
	}

	@Test
	public void aFailedFastLoginOfAGameWithoutAListenerDoesNotCrash() throws Exception {
		initSdk("2.1.0");
		// With a null listener the failed request has no one to report to; the test checks that
		// this path throws nothing on the request thread.
		TalsaRen.lemonLoginCenter(activity, null);
		idleUntil(() -> TalsaRenLemonLoginCenter.popup != null && TalsaRenLemonLoginCenter.popup.isShowing());
		// Fast login posts to this guest registration URL, so an unreachable address makes the
		// request fail.
		TalsaRenURLMessage.API_FREGIST_URL = unreachable() + "/user/fregist";
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// The default handler is swapped so an exception on the background thread is collected;
		// the finally block restores it for later tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			Set<Thread> running = Thread.getAllStackTraces().keySet();
			click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
			// the request thread the tap started
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Threads that were not alive before the tap and carry the default Thread- prefix
				// are joined for up to 15 seconds each, so the crash list is complete before it is
				// read.
				if (!running.contains(t) && t.getName().startsWith("Thread-")) {
					t.join(15000);
				}
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing the list's text with [] puts any caught exception into the failure message.
		assertEquals("[]", crashes.toString());
		idleUntil(() -> !TalsaRenStaticParameter.mSpinner.isShowing());
	}

	@Test
	public void theUserAgreementShowsUntilTheUserAgrees() {
		initSdk("2.1.0");
		openFirstScreen();
		click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
		await();
		String userid = TalsaRenStaticParameter.LOGIN_AUTH_USERID;
		assertEquals(1, notices());
		// Agreeing stores the agreement for this user id, which the wait reads back from
		// preferences.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(activity, userid));

		// the same guest logs in again from the second screen: no notice this time
		TalsaRen.lemonLoginCenter(activity, loginListener);
		// With the guest saved, the centre opens the second screen's dialog instead.
		idleUntil(() -> TalsaRenLemonLoginCenterTwice.dialog != null && TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		click(TalsaRenLemonLoginCenterTwice.dialog.getWindow().getDecorView(), "lemonlogin");
		assertEquals(0, await()[1]);
		assertEquals(userid, TalsaRenStaticParameter.LOGIN_AUTH_USERID);
		// Still one notice, because the agreement stored for the same user id suppresses it.
		assertEquals(1, notices());
	}

	/**
	 * Counts alert dialogs shown during the test whose title is 用戶協議, including ones already
	 * dismissed.
	 */
	private static long notices() {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && "用戶協議".equals(shadowOf((AlertDialog) d).getTitle().toString()))
				.count();
	}
}
