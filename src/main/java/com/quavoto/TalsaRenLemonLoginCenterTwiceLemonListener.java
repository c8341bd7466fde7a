package com.quavoto;

import android.content.Context;
import android.widget.PopupWindow;

import com.quavoto.authorization.TalsaRenLemonLogin;
import com.talsaren.android.TalsaRen;

/**
 * The reply to the second screen's login of a lemon account: as an account login from the first
 * screen, with the account and password that the second screen holds.
 */
class TalsaRenLemonLoginCenterTwiceLemonListener extends TalsaRenLemonLogin.LoginReply {

	TalsaRenLemonLoginCenterTwiceLemonListener(Context context, PopupWindow popupLogin,
			TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		super(context, popupLogin, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,
				lemonloginCenterListener);
	}
}
