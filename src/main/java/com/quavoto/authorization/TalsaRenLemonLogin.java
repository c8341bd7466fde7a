/*
 * Builds the account login popup, posts the typed account and password with device, product and
 * channel ids to the login API, and handles the reply in LoginReply. showLoginPopup only wires the
 * fields and buttons; its caller supplies the back action and what a login does, and that is how
 * the second screen reuses it. The reply and its error callbacks drive the UI through send, which
 * posts what-coded messages to the SDK's static handler instead of touching views directly. On
 * success an empty or "null" mobile sends what 20, and twoConfirm "1" sends what 19, each with a
 * map of the account for the handler; only the remaining path stores the account and calls the
 * listener.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account login from the first screen, and the storing of a logged-in account for the second
 * screen.
 */
public class TalsaRenLemonLogin {

	/**
	 * The account login popup. Empty fields are refused; the back button returns to the first
	 * screen.
	 */
	public static void TalsaRenLemonlogin(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		// The popup is built here, but showLoginPopup reads its view back through getContentView,
		// so this must be the layout with the lemonlogin ids.
		View rootViewLogin = LayoutInflater.from(context).inflate(
				TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_skinlayout_login"), null);
		// The last argument makes the popup focusable, so its EditTexts can take keyboard input.
		final PopupWindow popup_login = new PopupWindow(rootViewLogin, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup_login.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup_login.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		showLoginPopup(context, popup_login, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回第一界面
				popup_login.dismiss();
				TalsaRenLemonLoginCenter.popup.showAtLocation(TalsaRenLemonLoginCenter.rootView, Gravity.CENTER, 0, 0);
			}
		}, new LoginAction() {
			@Override
			public void login(View v, String account, String pwd) {
				// The spinner is shown before the request, and every LoginReply callback posts
				// what 4 first.
				TalsaRenStaticParameter.mSpinner.show();
				Bundle params = new Bundle();
				params.putString("username", account);
				params.putString("password", pwd);
				// udid falls back to the MAC address only when UUID is null; safe_code below takes
				// UUID as it is.
				if (TalsaRenStaticParameter.UUID != null) {
					params.putString("udid", TalsaRenStaticParameter.UUID);
				} else {
					params.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
				}
				params.putString("safe_code", TalsaRenStaticParameter.UUID);
				params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
				params.putString("product_id", TalsaRenStaticParameter.GAME_ID);
				params.putString("union_id", TalsaRenStaticParameter.UNION_ID);
				params.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);
				params.putString("game_code", TalsaRenStaticParameter.GAMECODE);
				params.putString("v", "Android2.1.0");
				params.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
				params.putString("field_expand_type", "ttime");
				// Asynchronous: this returns at once. LoginReply keeps the account and password
				// typed here, because the stored account needs them and the reply is only read for
				// the user id, name, mobile and sign.
				TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, params, "POST",
						new LoginReply(context, popup_login, account, pwd, lemonloginCenterListener));
			}
		});
	}

	/** What the login popup does with a filled account and password. */
	public interface LoginAction {
		void login(View v, String account, String pwd);
	}

	/**
	 * Shows the popup of the "com_funapps_skinlayout_login" view: empty fields are refused with a
	 * toast, filled ones go to the action.
	 */
	public static void showLoginPopup(final Context context, PopupWindow popupLogin, View.OnClickListener back,
			final LoginAction action) {
		// The popup must already hold the login layout as its content view; that same view serves
		// as the anchor for showing it centred.
		View rootViewLogin = popupLogin.getContentView();
		popupLogin.showAtLocation(rootViewLogin, Gravity.CENTER, 0, 0);
		final EditText edtAccount = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginaccount"));
		final EditText edtPassword = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginpassword"));
		Button loginsubmit = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginsubmit"));
		Button lemonloginback = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginback"));
		edtAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
		edtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageLogin(context, loginsubmit);
		lemonloginback.setOnClickListener(back);
		loginsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so an entry of only spaces counts as empty, and leading
				// or trailing spaces never reach the action.
				String account = edtAccount.getText().toString().trim();
				String pwd = edtPassword.getText().toString().trim();
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
				} else {
					action.login(v, account, pwd);
				}
			}
		});
	}

	/**
	 * Saves the account in both account tables: inserted when its user id is new, else updated.
	 */
	public static void Datastorage(Context context, String dbtype, String userid, String username, String usernames, String userpwd) {
		// Insert or update keyed by user id keeps one row per account in the main table.
		if (TalsaRenStaticParameter.db.isLemonAccountMissing(userid)) {
			TalsaRenStaticParameter.db.insert_lemonaccount_pwd(dbtype, username, usernames, userpwd, userid);
		} else {
			TalsaRenStaticParameter.db.updateLemonData(dbtype, username, usernames, userpwd, userid);
		}
		// The second table is checked by count, not by id. While it is empty the account is
		// inserted; once it holds any row, this account goes through updateLemonDataTwice with its
		// user id.
		if (TalsaRenStaticParameter.db.count_lemonaccountTwice() == 0) {
			TalsaRenStaticParameter.db.insert_lemonaccount_pwdTwice(dbtype, username, usernames, userpwd, userid);
		} else {
			TalsaRenStaticParameter.db.updateLemonDataTwice(dbtype, username, usernames, userpwd, userid);
		}
	}

	/**
	 * The reply to an account login: closes the login views, then asks for two-step verification,
	 * suggests binding a mobile, or stores the account and reports ("login", code, message, data).
	 */
	public static class LoginReply implements TalsaRen.IRequestListener {
		private final Context context;
		private final PopupWindow popupLogin;
		private final String account;
		private final String pwd;
		private final TalsaRen.ILemonLoginCenterListener listener;

		public LoginReply(Context context, PopupWindow popupLogin, String account, String pwd,
				TalsaRen.ILemonLoginCenterListener listener) {
			this.context = context;
			this.popupLogin = popupLogin;
			this.account = account;
			this.pwd = pwd;
			this.listener = listener;
		}

		@Override
		public void onComplete(int code, String message, String data) {
			// Posted before the code is checked, so the handler gets what 4 on failures as well as
			// on successes.
			send(4, null);
			// On a non-zero code the server's message is toasted and passed on with the code; the
			// login popup is not handed off, so it stays up for another try.
			if (code != 0) {
				TalsaRenMyToast.showMessage(context, message);
				listener.onComplete("login", code, message, data);
				return;
			}
			// Only on success are the login popup, the second screen's dialog and the context
			// handed to the handler, and this happens before the reply is parsed.
			send(1, popupLogin);
			send(2, TalsaRenLemonLoginCenterTwice.dialog);
			send(7, context);
			try {
				// A missing user_id, sign, user_name or mobile, or a missing twoConfirm when the
				// mobile is set, makes getString throw. The catch then skips storing and the
				// listener, but adLogin below still runs.
				JSONObject json_data = new JSONObject(data);
				String userid = json_data.getString("user_id");
				TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid;
				TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = json_data.getString("sign");
				TalsaRenStaticParameter.LOGIN_AUTH_DATA = data;
				// The agreement notice shows only for a user with no stored agreement flag, and
				// only while the show-after-login switch is on.
				if (!TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid)
						&& TalsaRenUserAgreeShow.useragree_showin_loginafter) {
					TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
				}
				String user_name = json_data.getString("user_name");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userid", userid);
				TalsaRen.AfEvent(context, "lemon_login", map);

				String mobile = json_data.getString("mobile");
				HashMap<String, Object> loginMap = new HashMap<String, Object>();
				loginMap.put("dbtype", "lemon");
				loginMap.put("userid", userid);
				loginMap.put("username", user_name);
				loginMap.put("usernames", account);
				loginMap.put("userpwd", pwd);
				loginMap.put("code", code);
				loginMap.put("message", message);
				loginMap.put("data", data);
				loginMap.put("type", "login");
				loginMap.put("ctx", context);
				// A mobile of "" or the text "null" counts as none. Example: mobile "null" sends
				// what 20; a set mobile with twoConfirm "1" adds the mobile to the map and sends
				// what 19; a set mobile with twoConfirm "0" stores the account and reports at
				// once.
				if (mobile.equals("") || mobile.equals("null")) {
					send(20, loginMap);
				} else if (json_data.getString("twoConfirm").equals("1")) {
					loginMap.put("mobile", mobile);
					send(19, loginMap);
				} else {
					// The server's user_name goes in as username and the typed account as
					// usernames.
					Datastorage(context, "lemon", userid, user_name, account, pwd);
					listener.onComplete("login", code, message, data);
				}
			} catch (Exception e) {
				send(4, null);
				TalsaRenExceptionUtil.handle(e);
			}
			TalsaRenADSetting.adLogin(context);
		}

		@Override
		public void onIOException(IOException ex) {
			// A transport failure maps to a fixed code, -2 for I/O, -3 for not found and -4 for a
			// bad URL, with an empty data string.
			send(4, null);
			listener.onComplete("login", -2, ex.getMessage(), "");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException ex) {
			send(4, null);
			listener.onComplete("login", -3, ex.getMessage(), "");
		}

		@Override
		public void onMalformedURLException(MalformedURLException ex) {
			send(4, null);
			listener.onComplete("login", -4, ex.getMessage(), "");
		}
	}

	/** Posts a message to the SDK's handler. */
	public static void send(int what, Object obj) {
		// A new Message is built on each call. obj may be a popup, a dialog, a context or a map,
		// so the handler must know which type each what carries.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
	}
}
