package com.quavoto;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.quavoto.authorization.TalsaRenLemonLogin;
import com.talsaren.android.TalsaRen;

/**
 * The second screen's login button: logs in the shown or picked saved account, or, for "other
 * account", asks for an account and password and logs that one in as a lemon account.
 */
public class TalsaRenTwiceEditLogin {

	public static void searchPopuWindow(final Context context, final PopupWindow popupLogin,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		if (!"other".equals(TalsaRenLemonLoginCenterTwice.person_type)) {
			new TalsaRenLemonLoginCenterTwiceLoginClickListener(context, popupLogin, lemonloginCenterListener).onClick(null);
			return;
		}
		TalsaRenLemonLogin.showLoginPopup(context, popupLogin, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupLogin.dismiss();
			}
		}, new TalsaRenLemonLogin.LoginAction() {
			@Override
			public void login(View v, String account, String pwd) {
				TalsaRenLemonLoginCenterTwice.person_type = "lemon";
				TalsaRenLemonLoginCenterTwice.person_nick = account;
				TalsaRenLemonLoginCenterTwice.person_name = account;
				TalsaRenLemonLoginCenterTwice.person_pwd = pwd;
				new TalsaRenLemonLoginCenterTwiceLoginClickListener(context, popupLogin, lemonloginCenterListener).onClick(v);
			}
		});
	}
}
