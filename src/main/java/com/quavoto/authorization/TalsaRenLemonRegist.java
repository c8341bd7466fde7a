/*
 * Builds and shows the registration popup, checks the entries, and posts the new account with
 * device, product and channel ids to the registration API. Its reply handling follows
 * TalsaRenLemonLogin.LoginReply through the shared send: what 4 on every callback, then on success
 * the popup, the second screen's dialog and the context, followed by an ad-track call and two
 * events. Unlike login, a successful registration always ends with what 20 and a map of the
 * account. It is not stored with Datastorage here, and the listener is only called on transport
 * failures.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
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
 * Registration from the second screen: the first screen's checks, request and reply; the back
 * button shows the second screen again.
 */
public class TalsaRenLemonRegist {
	public static void TalsaRenLemonRegist(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		View rootViewRegist = LayoutInflater.from(context).inflate(
				TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_skinlayout_regist"), null);
		// The popup is focusable so the three EditTexts can take input; its own content view is
		// the anchor for showing it.
		final PopupWindow popup_regist = new PopupWindow(rootViewRegist, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup_regist.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup_regist.setFocusable(true);
		popup_regist.showAtLocation(rootViewRegist, Gravity.CENTER, 0, 0);
		final EditText edtRegistAccount = (EditText) rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistaccount"));
		final EditText edtRegistPassword = (EditText) rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistpassword"));
		final EditText edtRegistRePassword = (EditText) rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistrepassword"));
		Button registsubmit = (Button) rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistsubmit"));
		Button lemonregistback = (Button) rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistback"));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, registsubmit);
		edtRegistAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
		edtRegistPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
		edtRegistRePassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(context));

		// 返回第二界面
		lemonregistback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_regist.dismiss();
				// This returns to the second screen's dialog, whereas the login popup's back
				// button returns to the first screen.
				TalsaRenLemonLoginCenterTwice.dialog.show();
			}
		});

		registsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String RegistAccount = edtRegistAccount.getText().toString().trim();
				final String Registpwd = edtRegistPassword.getText().toString().trim();
				String RegistRepwd = edtRegistRePassword.getText().toString().trim();
				// Checks run in order and stop at the first failure: an empty field after
				// trimming, then the email form of the account, which is skipped for product ids
				// 320006 and 320011, then unequal passwords.
				if (TextUtils.isEmpty(RegistAccount) || TextUtils.isEmpty(Registpwd) || TextUtils.isEmpty(RegistRepwd)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
					return;
				} else if (!TalsaRenStaticParameter.GAME_ID.equals("320006") && !TalsaRenStaticParameter.GAME_ID.equals("320011")
						&& !TalsaRenUtil.isEmail(RegistAccount)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
					return;
				} else if (!Registpwd.equals(RegistRepwd)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
					return;
				}
				TalsaRenStaticParameter.mSpinner.show();
				Bundle parameters = new Bundle();
				parameters.putString("username", RegistAccount);
				parameters.putString("password", Registpwd);
				// udid falls back to the MAC address only when UUID is null; unlike login, no
				// safe_code or user_lang is sent.
				if (TalsaRenStaticParameter.UUID != null) {
					parameters.putString("udid", TalsaRenStaticParameter.UUID);
				} else {
					parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
				}
				parameters.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
				parameters.putString("product_id", TalsaRenStaticParameter.GAME_ID);
				parameters.putString("union_id", TalsaRenStaticParameter.UNION_ID);
				parameters.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);
				parameters.putString("game_code", TalsaRenStaticParameter.GAMECODE);
				parameters.putString("v", "Android2.1.0");
				parameters.putString("field_expand_type", "ttime");
				TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_REGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {
					@Override
					public void onComplete(int code, String message, String data) {
						TalsaRenLemonLogin.send(4, null);
						// A refusal only toasts: the popup stays open and the listener is not
						// told.
						if (code != 0) {
							TalsaRenMyToast.showMessage(context, message);
							return;
						}
						TalsaRenAdstrack.get_adsTrack(context, TalsaRenStaticParameter.GAME_ID, TalsaRenStaticParameter.UNION_ID,
								TalsaRenStaticParameter.ActionNameRegist);
						TalsaRenLemonLogin.send(1, popup_regist);
						TalsaRenLemonLogin.send(2, TalsaRenLemonLoginCenterTwice.dialog);
						TalsaRenLemonLogin.send(7, context);
						try {
							// A missing user_id or sign throws into the catch, which skips the
							// events and what 20 but not adLogin.
							JSONObject jsonObject = TalsaRenUtil.parseJson(data);
							String userid = jsonObject.getString("user_id");
							TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid;
							TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = jsonObject.getString("sign");
							TalsaRenStaticParameter.LOGIN_AUTH_DATA = data;
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userid", userid);
							TalsaRen.AfEvent(context, "lemon_Regist", map);
							// Both the registration event and the login event are sent, because
							// the reply's user id and sign are also kept as the login.
							TalsaRen.AfEvent(context, "lemon_login", map);
							// 注册结果交给Handler：建议绑定手机
							HashMap<String, Object> map2 = new HashMap<String, Object>();
							map2.put("userid", userid);
							map2.put("dbtype", "lemon");
							// The typed account fills both username and usernames, where login
							// uses the server's user_name for username.
							map2.put("username", RegistAccount);
							map2.put("usernames", RegistAccount);
							map2.put("userpwd", Registpwd);
							map2.put("code", code);
							map2.put("message", message);
							map2.put("data", data);
							// Here type is "regist", where login's map carries "login"; the
							// handler receives both under what 20.
							map2.put("type", "regist");
							map2.put("ctx", context);
							TalsaRenLemonLogin.send(20, map2);
						} catch (Exception ex) {
							TalsaRenLemonLogin.send(4, null);
							TalsaRenExceptionUtil.handle(ex);
						}
						TalsaRenADSetting.adLogin(context);
					}

					@Override
					public void onIOException(IOException ex) {
						TalsaRenLemonLogin.send(4, null);
						// Transport failures report to the listener under "regist" with -2, -3 or
						// -4 and empty data.
						lemonloginCenterListener.onComplete("regist", -2, ex.getMessage(), "");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						TalsaRenLemonLogin.send(4, null);
						lemonloginCenterListener.onComplete("regist", -3, ex.getMessage(), "");
					}

					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						TalsaRenLemonLogin.send(4, null);
						lemonloginCenterListener.onComplete("regist", -4, ex.getMessage(), "");
					}
				});
			}
		});
	}
}
