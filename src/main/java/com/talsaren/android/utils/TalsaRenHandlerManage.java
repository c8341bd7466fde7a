/*
 * Installs the SDK's one shared main-looper Handler in TalsaRenStaticParameter.TalsaRenHandler.
 * Worker threads send it messages whose what code picks a UI step and whose obj carries the view,
 * context or argument map for that step. This method must run before any code sends to that
 * handler. A later call replaces the handler and captures the new context, which the version
 * prompt and the AppsFlyer fallback use.
 */
package com.talsaren.android.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;

import com.appsflyer.AppsFlyerLib;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.authorization.LemonGametwoConfirm;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnMobileBind;
import com.quavoto.util.TalsaRenLemonVersionManage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.ad.TalsaRenAdstrack;

import java.util.Map;

/**
 * The SDK's handler on the main looper: the request threads post here whatever touches a view.
 */
public class TalsaRenHandlerManage {
	private static final String TAG = "TalsaRenHandlerManage";

	public static void TalsaRen_HandlerManage(final Context context) {
		TalsaRenStaticParameter.TalsaRenHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// obj must be the PopupWindow to close. A null obj is ignored, and any other type
				// throws ClassCastException.
				case 1:// 关闭弹窗
					if (msg.obj != null) {
						((PopupWindow) msg.obj).dismiss();
					}
					break;
				case 2:// 关闭对话框
					if (msg.obj != null) {
						((Dialog) msg.obj).dismiss();
					}
					break;
				// Uses the shared spinner instead of obj, so the message does nothing when no
				// spinner is set.
				case 4:// 关闭等待动画
					if (TalsaRenStaticParameter.mSpinner != null) {
						TalsaRenStaticParameter.mSpinner.dismiss();
					}
					break;
				case 6:// 版本更新提示
					TalsaRenLemonVersionManage.talsaRenVersionManage(context, TalsaRenAdstrack.latest_version);
					break;
				case 7:// 登录后的提示
					// obj must be a Context. The language test matches
					// TalsaRenLemonLanguageManage's, where only "en" gives English.
					TalsaRenMyToast.showMessage((Context) msg.obj, "en".equals(TalsaRenStaticParameter.USER_LANG) ? "Login successful" : "登錄成功");
					break;
				case 8:// 打开用户中心
					TalsaRenLemonLoginCenter.lemonLoginCenter((Context) msg.obj, TalsaRen.iLemonLoginCenterListener);
					break;
				// Both codes take a Map with the keys ctx, dbtype, type, userid, username,
				// usernames, userpwd, code, message and data. code must be present as an Integer,
				// because unboxing a missing one throws NullPointerException.
				case 19:// 二次验证
				case 20:// 建议绑定手机
					Map<?, ?> map = (Map<?, ?>) msg.obj;
					Context ctx = (Context) map.get("ctx");
					String dbtype = (String) map.get("dbtype");
					String type = (String) map.get("type");
					String userid = (String) map.get("userid");
					String username = (String) map.get("username");
					String usernames = (String) map.get("usernames");
					String userpwd = (String) map.get("userpwd");
					int code = (Integer) map.get("code");
					String message = (String) map.get("message");
					String data = (String) map.get("data");
					// Code 19 also reads "mobile" and records the username before opening the
					// verification screen. Code 20 casts ctx to Activity, so it needs one.
					if (msg.what == 19) {
						TalsaRenStaticParameter.LOGIN_AUTH_USERNAME = username;
						LemonGametwoConfirm.lemonGametwoConfirm(ctx, dbtype, type, userid, username, usernames, userpwd,
								code, message, data, (String) map.get("mobile"), TalsaRen.iLemonLoginCenterListener);
					} else {
						TalsaRenLemonBtnMobileBind.TalsaRenLemonbtnMobileBind((Activity) ctx, dbtype, type, userid,
								username, usernames, userpwd, code, message, data, TalsaRen.iLemonLoginCenterListener);
					}
					break;
				case 101:// AppsFlyer
					// Prefers the application that TalsaRen holds and otherwise falls back to the
					// captured context's application. Tracking starts with the devKey taken from
					// the configuration.
					Application application = TalsaRen.application != null ? TalsaRen.application
							: (Application) context.getApplicationContext();
					AppsFlyerLib.getInstance().startTracking(application, TalsaRenAdstrack.devKey);
					break;
				default:// chartboost, adjust and the ad codes have no SDK in this project
					TalsaRenLogUtil.i(TAG, "message " + msg.what + " has no SDK to start");
					break;
				}
			}
		};
	}
}
