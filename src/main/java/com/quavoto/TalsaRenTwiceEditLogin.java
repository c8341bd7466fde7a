package com.quavoto;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * The second screen's login button: logs in the shown or picked saved account, or, for "other
 * account", asks for an account and password and logs that one in as a lemon account.
 */
public class TalsaRenTwiceEditLogin {

	public static void searchPopuWindow(final Context context, final PopupWindow popupLogin,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		if (!"other".equals(TalsaRenLemonLoginCenterTwice.person_type)) {
			new TalsaRenLemonLoginCenterTwice$11(context, popupLogin, lemonloginCenterListener).onClick(null);
			return;
		}
		View rootViewLogin = popupLogin.getContentView();
		popupLogin.showAtLocation(rootViewLogin, Gravity.CENTER, 0, 0);
		final EditText edtAccount = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginaccount"));
		final EditText edtPassword = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginpassword"));
		Button loginsubmit = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginsubmit"));
		Button lemonloginback = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginback"));
		edtAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
		edtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageLogin(context, loginsubmit);
		lemonloginback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupLogin.dismiss();
			}
		});
		loginsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = edtAccount.getText().toString().trim();
				String pwd = edtPassword.getText().toString().trim();
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
					return;
				}
				TalsaRenLemonLoginCenterTwice.person_type = "lemon";
				TalsaRenLemonLoginCenterTwice.person_nick = account;
				TalsaRenLemonLoginCenterTwice.person_name = account;
				TalsaRenLemonLoginCenterTwice.person_pwd = pwd;
				new TalsaRenLemonLoginCenterTwice$11(context, popupLogin, lemonloginCenterListener).onClick(v);
			}
		});
	}
}
