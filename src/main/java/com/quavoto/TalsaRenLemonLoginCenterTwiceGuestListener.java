/*
 * Turns the server's reply to a saved guest login into stored login state and one report to the
 * ILemonLoginCenterListener with type "guest". On code 0 it runs adLogin and posts handler
 * messages 2 and 7 through TalsaRenLemonLogin.send. It then stores user_id, sign and data in
 * TalsaRenStaticParameter, logs "guest_login", may show the agreement notice and saves the guest
 * through Datastorage. Transport exceptions report codes -2 to -4.
 */
package com.quavoto;

import android.content.Context;

import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenMyToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The reply to the second screen's login of a saved guest: as the first screen's fast login, with
 * the guest id that was saved.
 */
class TalsaRenLemonLoginCenterTwiceGuestListener implements TalsaRen.IRequestListener {
	private static final String TAG = "TalsaRenLemonLoginCenterTwice";
	private final Context context;
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

	TalsaRenLemonLoginCenterTwiceGuestListener(Context context,
			TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		this.context = context;
		this.lemonloginCenterListener = lemonloginCenterListener;
	}

	@Override
	public void onComplete(int code, String message, String data) {
		// what 4 is sent for every reply before the code is checked.
		TalsaRenLemonLogin.send(4, null);
		if (code != 0) {
			TalsaRenMyToast.showMessage(context, message);
		} else {
			// adLogin runs here, before parsing, so it still runs when the data cannot be parsed.
			TalsaRenADSetting.adLogin(context);
			TalsaRenLemonLogin.send(2, TalsaRenLemonLoginCenterTwice.dialog);
			TalsaRenLemonLogin.send(7, context);
			try {
				JSONObject jsonObject = new JSONObject(data);
				String userid = jsonObject.getString("user_id");
				String token = jsonObject.getString("sign");
				TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid;
				TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = token;
				TalsaRenStaticParameter.LOGIN_AUTH_DATA = data;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userid", userid);
				TalsaRen.AfEvent(context, "guest_login", map);
				if (!TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid)
						&& TalsaRenUserAgreeShow.useragree_showin_loginafter) {
					TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
				}
				// a guest bound to an account shows the account's name; it keeps logging in by its guest id,
				// since the account's password is not known here
				String nick = jsonObject.getInt("need_bind") == 0 ? jsonObject.getString("user_name")
						: (TalsaRenStaticParameter.USER_LANG.equals("zh-tw") || TalsaRenStaticParameter.USER_LANG.equals("zh-tw5")
								? "遊客" : "Guest") + userid;
				// The reply's sign is saved where the other listeners pass person_pwd. For
				// example, with need_bind 1, language "en" and user id "1024", the saved name is
				// "Guest1024".
				TalsaRenLemonLogin.Datastorage(context, "guest", userid, nick, TalsaRenLemonLoginCenterTwice.person_name, token);
			} catch (Exception e) {
				// A parse failure is reported but the code stays 0. The listener below therefore
				// still gets code 0 and the raw data.
				TalsaRenLemonLogin.send(4, null);
				TalsaRenExceptionUtil.handle(e);
			}
		}
		// Reached once for every completed reply, whether it succeeded or failed.
		lemonloginCenterListener.onComplete("guest", code, message, data);
	}

	@Override
	public void onIOException(IOException ex) {
		// IOException maps to -2, FileNotFoundException to -3 and MalformedURLException to -4.
		// Each is sent with empty data after what 4.
		TalsaRenLemonLogin.send(4, null);
		lemonloginCenterListener.onComplete("guest", -2, ex.getMessage(), "");
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException ex) {
		TalsaRenLemonLogin.send(4, null);
		lemonloginCenterListener.onComplete("guest", -3, ex.getMessage(), "");
	}

	@Override
	public void onMalformedURLException(MalformedURLException ex) {
		TalsaRenLemonLogin.send(4, null);
		lemonloginCenterListener.onComplete("guest", -4, ex.getMessage(), "");
	}
}
