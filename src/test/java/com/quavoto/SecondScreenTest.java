/*
 * Robolectric tests of the second login screen, the dialog the login centre opens after an account
 * has been saved, and of the popups it leads to. Tests log in from the first screen, reopen the
 * centre with secondScreen(), then tap by view id name: re-login of the shown account, the
 * drop-down with pick and delete, another-account login, registration, and binding a guest to a
 * new account. Results are read from the report await() returns, from the test server's request
 * log and from two local tables: shown() reads the one-row table the screen displays, saved() the
 * drop-down's table.
 */
package com.quavoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talsaren.android.SdkTestBase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SecondScreenTest extends SdkTestBase {

	@Before
	public void closedDropDown() {
		// the drop-down's "open" flag is a static that outlives the previous test's dialog
		TalsaRenLemonLoginCenterTwice.flag = false;
	}

	@Test
	public void lemonAccountIsShownAndLoggedInAgain() {
		initSdk("2.1.0");
		// Logging an account in from the first screen saves it, so the centre then shows it on the
		// second screen.
		reported(accountLogin("mobile@example.com", "pass1234"), "login");
		View screen = secondScreen();
		assertEquals("mobile@example.com", text(screen, "lemonTwiceEditTextInput"));
		// The count before the tap proves the re-login sends exactly one new /user/login, and the
		// last request shows the saved password goes out without being typed.
		int logins = server.requests("/user/login").size();
		click(screen, "lemonlogin");
		reported(await(), "login");
		assertEquals(logins + 1, server.requests("/user/login").size());
		assertEquals("pass1234", last("/user/login").get("password"));
		// A successful re-login closes the second screen.
		assertFalse(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
	}

	@Test
	public void guestAccountIsShownAndLoggedInAgain() throws Exception {
		initSdk("2.1.0");
		String guest = userId(fastLogin());
		// The mob_id sent on re-login must equal the name the one-row table stored for the guest.
		Object mobId = shown().get("name");
		View screen = secondScreen();
		// A guest is shown as 遊客 followed by its user id rather than by its stored name.
		assertEquals("遊客" + guest, text(screen, "lemonTwiceEditTextInput"));
		click(screen, "lemonlogin");
		assertEquals(guest, userId(reported(await(), "guest")));
		assertEquals(mobId, last("/user/fregist").get("mob_id"));
		// Re-login adds no row: the drop-down table still holds only this guest.
		assertEquals(Arrays.asList(guest), saved());
		assertFalse(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
	}

	@Test
	public void dropDownListsPicksAndDeletesSavedAccounts() throws Exception {
		initSdk("2.1.0");
		String guest = userId(fastLogin());
		// Saving a second account of type lemon makes it the one the screen shows.
		TalsaRenLemonLogin.Datastorage(activity, "lemon", "900001", "saved@example.com", "saved@example.com", "pw");
		View screen = secondScreen();
		assertEquals("saved@example.com", text(screen, "lemonTwiceEditTextInput"));
		ListView list = dropDown(screen);
		// Three rows: the guest, the saved account, and a last row for another account, whose
		// delete button is hidden.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("遊客" + guest, text(row(list, 0), "lemon_options_nick"));
		assertEquals("saved@example.com", text(row(list, 1), "lemon_options_nick"));
		View other = row(list, 2);
		assertEquals(TalsaRenLemonLanguageManage.TalsaRenLanguageOtherAccountLogin(activity), text(other, "lemon_options_nick"));
		assertEquals(View.GONE, view(other, "lemon_options_delete").getVisibility());

		// deleting the shown account removes it from both tables and from the list
		click(row(list, 1), "lemon_options_delete");
		// The confirmation's positive button deletes; idle() drains the main looper before the
		// tables are read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList(guest), saved());
		assertTrue(shown().isEmpty());
		// The count drops from 3 to 2, the guest plus the other-account row.
		assertEquals(2, list.getAdapter().getCount());

		// picking the guest logs the guest in, not the account that was shown
		pick(list, 0);
		// Picking a row closes the drop-down and puts that account into the input field.
		assertFalse(TalsaRenLemonLoginCenterTwice.selectPopupWindow.isShowing());
		assertEquals("遊客" + guest, text(screen, "lemonTwiceEditTextInput"));
		click(screen, "lemonlogin");
		assertEquals(guest, userId(reported(await(), "guest")));
	}

	@Test
	public void otherAccountRefusesAnEmptyPasswordThenLogsTheTypedAccountIn() {
		initSdk("2.1.0");
		fastLogin();
		View screen = secondScreen();
		ListView list = dropDown(screen);
		// The last position is the other-account row; tapping login with it picked opens a login
		// popup instead of logging in.
		pick(list, list.getAdapter().getCount() - 1);
		click(screen, "lemonlogin");
		PopupWindow popup = latestPopup();
		View login = popup.getContentView();
		int logins = server.requests("/user/login").size();
		type(login, "lemonloginaccount", "mobile@example.com");
		click(login, "lemonloginsubmit");
		// A missing password is refused with the same toast as a missing account, and the
		// unchanged /user/login count shows nothing was sent.
		assertEquals(TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(activity), ShadowToast.getTextOfLatestToast());
		assertEquals(logins, server.requests("/user/login").size());

		type(login, "lemonloginpassword", "pass1234");
		click(login, "lemonloginsubmit");
		reported(await(), "login");
		assertEquals("mobile@example.com", last("/user/login").get("username"));
		// Success closes both the popup and the second screen and saves the typed account next to
		// the guest, as the shown row.
		assertFalse(popup.isShowing());
		assertFalse(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		assertEquals(2, saved().size());
		assertEquals("mobile@example.com", shown().get("nick"));
	}

	@Test
	public void registerFromSecondScreenChecksFieldsAndSavesTheNewAccount() {
		initSdk("2.1.0");
		reported(accountLogin("mobile@example.com", "pass1234"), "login");
		// With an account shown, lemonregist opens a registration popup that reports regist; with
		// a guest shown it opens a binding popup that reports login instead.
		click(secondScreen(), "lemonregist");
		View regist = latestPopup().getContentView();
		int regists = server.requests("/user/regist").size();
		fillAccount(regist, "not-an-email", "pw5678", "pw5678");
		assertEquals(TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(activity), ShadowToast.getTextOfLatestToast());
		fillAccount(regist, "regist5@example.com", "pw5678", "pw5679");
		assertEquals(TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(activity), ShadowToast.getTextOfLatestToast());
		// Neither refused form reached /user/regist.
		assertEquals(regists, server.requests("/user/regist").size());

		fillAccount(regist, "regist5@example.com", "pw5678", "pw5678");
		reported(skipMobileBinding(), "regist");
		// The new account joins the logged-in one in the drop-down table and becomes the shown
		// row, with its password stored.
		assertEquals(2, saved().size());
		assertEquals("regist5@example.com", shown().get("nick"));
		assertEquals("pw5678", shown().get("pwd"));
	}

	@Test
	public void boundGuestLogsInAsTheNewAccount() throws Exception {
		initSdk("2.1.0");
		String guest = userId(fastLogin());
		Map<?, ?> guestRow = shown();
		click(secondScreen(), "lemonregist");
		// For a guest the second screen closes as the binding popup opens.
		assertFalse(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		View bind = latestPopup().getContentView();

		// an account name that is taken is refused, and nothing is stored
		fillAccount(bind, "mobile@example.com", "pw5678", "pw5678");
		// The refusal arrives only after a request, so the test waits for the toast; the one-row
		// table still holds the guest.
		idleUntil(() -> "account exists".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("guest", shown().get("type"));

		fillAccount(bind, "bound5@example.com", "pw5678", "pw5678");
		// Binding keeps the guest's user id, reports as login and shows the new account name.
		assertEquals(guest, userId(reported(skipMobileBinding(), "login")));
		assertEquals("bound5@example.com", shown().get("nick"));

		// the guest id, as an install that saved it before the binding still holds it
		TalsaRenLemonLogin.Datastorage(activity, "guest", guest, (String) guestRow.get("nick"), (String) guestRow.get("name"),
				(String) guestRow.get("pwd"));
		click(secondScreen(), "lemonlogin");
		// The reply names the bound account: need_bind is 0 and user_name is the new name under
		// the guest's id, and the shown row switches back to that account.
		JSONObject data = new JSONObject((String) reported(await(), "guest")[3]);
		assertEquals(0, data.getInt("need_bind"));
		assertEquals("bound5@example.com", data.getString("user_name"));
		assertEquals(guest, data.getString("user_id"));
		assertEquals("bound5@example.com", shown().get("nick"));
		// and it goes on logging in from the second screen
		click(secondScreen(), "lemonlogin");
		assertEquals(guest, userId(reported(await(), "guest")));
	}

	@Test
	public void aGuestShownFromTheDropDownTableIsTheOneBound() throws Exception {
		initSdk("2.1.0");
		String guest = userId(fastLogin());
		TalsaRenLemonLogin.Datastorage(activity, "lemon", "900001", "saved@example.com", "saved@example.com", "pw");
		// Deleting the saved account in row 1 empties the one-row table; the screen then falls
		// back to the guest from the drop-down table.
		click(row(dropDown(secondScreen()), 1), "lemon_options_delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shown().isEmpty());
		View screen = secondScreen();
		assertEquals("遊客" + guest, text(screen, "lemonTwiceEditTextInput"));
		click(screen, "lemonregist");
		fillAccount(latestPopup().getContentView(), "bound7@example.com", "pw5678", "pw5678");
		// Binding uses that fallback guest and keeps its user id.
		assertEquals(guest, userId(reported(skipMobileBinding(), "login")));
	}

	@Test
	public void bindingReportsAFirstRequestThatFailsOrIsNotUnderstood() throws Exception {
		initSdk("2.1.0");
		fastLogin();
		click(secondScreen(), "lemonregist");
		View bind = latestPopup().getContentView();
		// An unreachable binding URL is reported as code -2, and the spinner closes.
		TalsaRenURLMessage.API_FREGIST_URL = unreachable() + "/user/fregist";
		fillAccount(bind, "bound8@example.com", "pw5678", "pw5678");
		// subList(0, 2) compares only the type and the code.
		assertEquals(Arrays.asList("login", -2), Arrays.asList(await()).subList(0, 2));
		assertFalse(TalsaRenStaticParameter.mSpinner.isShowing());
		// a code 0 reply without the guest's data
		TalsaRenURLMessage.API_FREGIST_URL = server.url() + "/pay/mark";
		fillAccount(bind, "bound8@example.com", "pw5678", "pw5678");
		// The reply without data gets a code of its own, -1, and the spinner again closes.
		assertEquals(Arrays.asList("login", -1), Arrays.asList(await()).subList(0, 2));
		assertFalse(TalsaRenStaticParameter.mSpinner.isShowing());
	}

	@Test
	public void savedFacebookAndGoogleAccountsReportAReplyWithoutData() {
		initSdk("2.1.0");
		// a code 0 reply without the login's data
		TalsaRenURLMessage.API_FREGIST_URL = server.url() + "/pay/mark";
		// Each third-party type saved with Datastorage is re-logged through the same URL and
		// reports -1 under its own type.
		for (String[] account : new String[][] { { "facebook", "900002" }, { "googleplus", "900003" } }) {
			TalsaRenLemonLogin.Datastorage(activity, account[0], account[1], "Player", "id-" + account[1], "token");
			click(secondScreen(), "lemonlogin");
			assertEquals(Arrays.asList(account[0], -1), Arrays.asList(await()).subList(0, 2));
		}
	}

	@Test
	public void theLoginCentreOpenedFromANewActivityShowsOnIt() throws Exception {
		initSdk("2.1.0");
		String guest = userId(fastLogin());
		secondScreen();
		// Finishing the first activity checks that the dialog and spinner are rebuilt on the
		// activity passed to the centre, not on the old one.
		activity.finish();
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		TalsaRen.lemonLoginCenter(next, loginListener);
		idle();
		assertSame(next, TalsaRenLemonLoginCenterTwice.dialog.getOwnerActivity());
		assertSame(next, TalsaRenStaticParameter.mSpinner.getOwnerActivity());
		assertTrue(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		click(TalsaRenLemonLoginCenterTwice.dialog.getWindow().getDecorView(), "lemonlogin");
		assertEquals(guest, userId(reported(await(), "guest")));
	}

	@Test
	public void aUserLanguageOtherThanTheGamesGetsBothScreensAndTheBindPopup() {
		// Clearing this static lets idleUntil tell when the new init has set it again.
		TalsaRenAdstrack.lever = null;
		// Passes a user language, en, unlike the game's, then checks that both screens and the
		// bind popup use it.
		TalsaRen.init(activity, PERMISSIONS, "zh-tw5", "1920005", "2.1.0", "1", "0", "demo", "en", initListener);
		await();
		idleUntil(() -> TalsaRenAdstrack.lever != null);
		fastLogin();
		View screen = secondScreen();
		assertEquals("Bind account", text(screen, "lemonregist"));
		click(screen, "lemonregist");
		PopupWindow bind = latestPopup();
		assertTrue(bind.isShowing());
		assertEquals("Bind account", text(bind.getContentView(), "lemonregistsubmit"));
	}

	@Test
	public void logoutReportsAndTheNextCenterIsTheFirstScreen() {
		initSdk("2.1.0");
		fastLogin();
		// The callback's code and message go into results, so await()[0] here is the code rather
		// than a login type.
		TalsaRenLemonLogout.logout(activity, (code, message) -> results.add(new Object[] { code, message }));
		assertEquals(0, await()[0]);
		assertFalse(TalsaRen.isLogin());
		// Logout empties both tables, which is why the next centre opens the first screen's popup.
		assertTrue(saved().isEmpty());
		assertTrue(shown().isEmpty());
		center();
		assertTrue(TalsaRenLemonLoginCenter.popup.isShowing());
		click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
		reported(await(), "guest");
		assertTrue(TalsaRen.isLogin());
	}

	/** Opens the login centre as the game does; its handler message runs on the main looper. */
	private void center() {
		TalsaRen.lemonLoginCenter(activity, loginListener);
		idle();
	}

	/**
	 * Logs in a new guest from the first screen and returns the checked report.
	 */
	private Object[] fastLogin() {
		center();
		click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
		return reported(await(), "guest");
	}

	/**
	 * Returns the raw report unchecked, so callers choose what to assert.
	 */
	private Object[] accountLogin(String account, String pwd) {
		center();
		click(TalsaRenLemonLoginCenter.rootView, "lemonlogin");
		View login = latestPopup().getContentView();
		type(login, "lemonloginaccount", account);
		type(login, "lemonloginpassword", pwd);
		click(login, "lemonloginsubmit");
		return await();
	}

	/**
	 * Its decor view is the root for id lookups.
	 */
	private View secondScreen() {
		center();
		assertTrue(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		return TalsaRenLemonLoginCenterTwice.dialog.getWindow().getDecorView();
	}

	private ListView dropDown(View screen) {
		click(screen, "lemonbtnpull");
		assertTrue(TalsaRenLemonLoginCenterTwice.selectPopupWindow.isShowing());
		return view(TalsaRenLemonLoginCenterTwice.selectPopupWindow.getContentView(), "list");
	}

	/**
	 * Asks the adapter for a fresh row view instead of a child of the list, so rows can be read
	 * and clicked without a layout pass.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * idle() drains the main looper before the caller checks the result.
	 */
	private static void pick(ListView list, int position) {
		row(list, position).performClick();
		idle();
	}

	/** Fills and submits a registration or binding popup. */
	private void fillAccount(View popup, String account, String pwd, String repwd) {
		type(popup, "lemonregistaccount", account);
		type(popup, "lemonregistpassword", pwd);
		type(popup, "lemonregistrepassword", repwd);
		click(popup, "lemonregistsubmit");
	}

	/** Presses "跳過" on the mobile-binding suggestion and returns the report that follows. */
	private Object[] skipMobileBinding() {
		// skipButton() returns null until the suggestion is the latest showing alert.
		idleUntil(() -> skipButton() != null);
		skipButton().performClick();
		return await();
	}

	// the user agreement notice may be the latest dialog until the suggestion shows
	private static Button skipButton() {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed latest dialog counts as not there yet, so a closed notice is not mistaken
		// for the suggestion.
		Button skip = latest == null || !latest.isShowing() ? null : latest.getButton(DialogInterface.BUTTON_NEGATIVE);
		return skip != null && "跳過".contentEquals(skip.getText()) ? skip : null;
	}

	private void type(View root, String idName, String text) {
		this.<EditText>view(root, idName).setText(text);
	}

	private String text(View root, String idName) {
		return this.<TextView>view(root, idName).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object[] reported(Object[] r, String type) {
		// The report's third element goes into the failure message, so a wrong type or code shows
		// what was reported.
		assertEquals(type + " " + r[2], Arrays.asList(type, 0), Arrays.asList(r[0], r[1]));
		return r;
	}

	private static Map<String, String> last(String path) {
		List<Map<String, String>> requests = server.requests(path);
		// Fails with an index error if no request was sent to the path.
		return requests.get(requests.size() - 1);
	}

	private static String userId(Object[] result) throws Exception {
		// user_id from the JSON string in the report's fourth element.
		return new JSONObject((String) result[3]).getString("user_id");
	}

	/** The account the second screen shows (the one-row table). */
	private static Map<?, ?> shown() {
		return TalsaRenStaticParameter.db.select_lemonaccountTwiceNick();
	}

	/** User ids of the drop-down's table. */
	private static List<String> saved() {
		List<String> ids = new ArrayList<String>();
		// try-with-resources closes the cursor once every row's user_id is read.
		try (Cursor c = TalsaRenStaticParameter.db.select_lemonaccount()) {
			while (c.moveToNext()) {
				ids.add(c.getString(c.getColumnIndex("user_id")));
			}
		}
		return ids;
	}
}
