/*
 * Builds the first user-center screen: it shows the shared main popup, gives its three buttons
 * their localized labels, and wires up fast (guest) login, account login and account registration.
 * Fast login and registration post form data through TalsaRenHttpUtils.asyncRequest. On success,
 * fast login stores the returned user id, token and raw data in TalsaRenStaticParameter fields and
 * local db tables, while registration hands the same values to the shared handler. Popups, root
 * views, the spinner, the handler and the db are all static fields held by other classes, so
 * TalsaRenLemonLoginCenter's rootView, rootViewRegist and popup must already exist before
 * lemonLoginCenterFirst runs. Progress and popup changes are signalled by posting numbered
 * messages to the shared TalsaRenHandler instead of being done here.
 */
package com.quavoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.SecureRandom;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户中心第一界面
 *
 */
public class TalsaRenLemonLoginCenterFirst {
	private static final String TAG = "TalsaRenLemonLoginCenterFirst";

	/**
	 * 用户中心第一界面
	 * 
	 * @param context
	 * @param lemonloginCenterListener
	 */
	public static void lemonLoginCenterFirst(final Context context,TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		// 点击用户中心时，初始化
		TalsaRenLemonLoginCenter.popup_regist = new PopupWindow(TalsaRenLemonLoginCenter.rootViewRegist,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// popup_regist is rebuilt around rootViewRegist on every call and is focusable, so the
		// register screen's EditTexts can take keyboard input; ADJUST_PAN pans the window rather
		// than resizing it when the keyboard opens.
		TalsaRenLemonLoginCenter.popup_regist.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		TalsaRenLemonLoginCenter.popup_regist.setFocusable(true);
		TalsaRenLemonLoginCenter.popup_regist.setBackgroundDrawable(null);
		// 显示
		TalsaRenLemonLoginCenter.popup.showAtLocation(TalsaRenLemonLoginCenter.rootView, Gravity.CENTER, 0, 0);
		// Buttons are found by resource name at runtime, so if a layout id is renamed,
		// findViewById returns null and the setOnClickListener calls below throw a
		// NullPointerException.
		Button btnFastLogin = (Button) TalsaRenLemonLoginCenter.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonfastlogin"));
		Button btnUserLogin = (Button) TalsaRenLemonLoginCenter.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonlogin"));
		Button btnUserRegister = (Button) TalsaRenLemonLoginCenter.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregist"));
		
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageFastLogin(context, btnFastLogin); // 语言配置
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageLogin(context, btnUserLogin);
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context, btnUserRegister);
		
		// 快速登录
		btnFastLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner is shown first, and every exit of this click posts handler message
				// 4: the blocked-device return and each of the four request callbacks.
				TalsaRenStaticParameter.mSpinner.show();
				
				// The literal "null" never survives: it is replaced by UUID when that is set, or
				// otherwise by the local MAC address.
				String mob_id = "null";
				Bundle parameters = new Bundle();
				if(TalsaRenStaticParameter.UUID != null){
					mob_id = TalsaRenStaticParameter.UUID;
					
					// A device whose UUID equals this hard-coded value gets the dialog and no
					// request is sent. Message 4 is posted here just as on the other exits.
					if (mob_id.equals("352005048247251")) {
						Message pd_msg = new Message();
						pd_msg.what = 4;
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(pd_msg);
						// accountShowAlert returns null when the context is a finishing Activity,
						// hence the null check before show().
						AlertDialog alertDialog = accountShowAlert(context);
						if (alertDialog != null) {
							alertDialog.show();
						}
						return;
					}
				}else{
					mob_id = TalsaRenUtil.getLocalMacAddress(context);
				}
				
				// 获取新的验证ID
				SecureRandom random = new SecureRandom();
				// Each nextDouble is in [0,1), so the sum stays below
				// 100+10+1000+10000+100000+1000000 = 1111110. The int cast truncates, giving a
				// number from 0 to 1111109; for example, 3.7+0.2+412.9+5000.1+70000.4+250000.8 =
				// 325418.1 becomes 325418.
				double randomIDfirst  = random.nextDouble() * 100;
				double randomIDsecond = random.nextDouble() * 10;
				double randomIDthird  = random.nextDouble() * 1000;
				double randomIDfour   = random.nextDouble() * 10000;
				double randomIDfive   = random.nextDouble() * 100000;
				double randomIDsix    = random.nextDouble() * 1000000;
				int number = (int) (randomIDfirst + randomIDsecond + randomIDthird + randomIDfour + randomIDfive + randomIDsix);
				String string_number=String.valueOf(number);
				// This pattern gives twelve date-time digits followed by the milliseconds, padded
				// to at least two digits: 5 ms prints "05" and 345 ms prints "345".
				SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSS"); 
				java.util.Date curDate = new Date(System.currentTimeMillis());
				String timestamp = formatter.format(curDate);
				// The device id, random number and timestamp are joined and then hashed with md5,
				// so two taps on the same device still get different ids.
				String new_id = mob_id + string_number + timestamp;
				
				TalsaRenLogUtil.i(TAG, "mob_id="+mob_id);
				TalsaRenLogUtil.i(TAG, "number="+string_number);
				TalsaRenLogUtil.i(TAG, "timestamp="+timestamp);
				TalsaRenLogUtil.i(TAG, "new_id generated");
				
				new_id = TalsaRenUtil.md5(new_id);
				// FASTLOGIN_ID is kept statically. It is sent as mob_id, used in the sign below
				// and written as the third db field of guest records in the response handler.
				TalsaRenStaticParameter.FASTLOGIN_ID = new_id;
				
				TalsaRenLogUtil.i(TAG, "fastlogin mob_id generated");
				 
				//设置fastLogin_id
				parameters.putString("mob_id", TalsaRenStaticParameter.FASTLOGIN_ID);
				parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
				
				 
				// udid uses the same fallback as mob_id: UUID when set, otherwise the MAC address.
				if(TalsaRenStaticParameter.UUID != null){
					parameters.putString("udid", TalsaRenStaticParameter.UUID);
				}else{
					parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
				}
				
				// safe_code and udid2 are put as they are, so they are null whenever UUID or
				// LMGooggleID is unset.
				parameters.putString("safe_code", TalsaRenStaticParameter.UUID); // 软唯一码
				parameters.putString("udid2", TalsaRenStaticParameter.LMGooggleID); // Google软唯一码
				parameters.putString("product_id", TalsaRenStaticParameter.GAME_ID);
				parameters.putString("union_id", TalsaRenStaticParameter.UNION_ID); 
				parameters.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);
				parameters.putString("game_code", TalsaRenStaticParameter.GAMECODE); 
				parameters.putString("clientVersion", "Android2.1.0");
				parameters.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
				parameters.putString("field_expand_type", "ttime");
				
				// The sign is md5 of FASTLOGIN_ID, then GAMECODE, then KEY, joined in that order;
				// changing the order or any part changes the hash the request carries.
				String sign = TalsaRenStaticParameter.FASTLOGIN_ID + TalsaRenStaticParameter.GAMECODE + TalsaRenURLMessage.KEY;
				sign = TalsaRenUtil.md5(sign);
				parameters.putString("sign", sign);
				
				// 快速登录注册
				TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,parameters,"POST", new TalsaRen.IRequestListener() {

					@Override
					public void onComplete(int code, String message, String data) {
						Message pd_msg = new Message();
						pd_msg.what = 4;
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(pd_msg);
						
						// String.equals(null) always returns false for a non-null string, so the
						// toast shows the server message for every nonzero code.
						if (code != 0 && String.valueOf(code).equals(null) == false) {
							TalsaRenMyToast.showMessage(context,message);
						}
						
						// On success, ad login and channel tracking run first, then the handler
						// messages, then JSON parsing. A parse failure therefore does not undo the
						// tracking or the messages.
						if (code == 0) {
							
							// 登录
							TalsaRenADSetting.adLogin(context);
							// 渠道用的统计
							TalsaRenAdstrack.get_adsTrack(context, TalsaRenStaticParameter.GAME_ID, TalsaRenStaticParameter.UNION_ID, TalsaRenStaticParameter.ActionNameAutoRegist);
							
							// The main popup is handed to the handler under code 1, then the
							// context under code 7. Both are posted before parsing, so they go out
							// even if the response turns out to be malformed.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = TalsaRenLemonLoginCenter.popup;
							TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
							
							// 发送登录后的提示消息
							Message noticeMsg = new Message();
							noticeMsg.what= 7;
							noticeMsg.obj = context;
							TalsaRenStaticParameter.TalsaRenHandler.sendMessage(noticeMsg);

							
							try {
								JSONObject jsonObject =TalsaRenUtil.parseJson(data);
								String userid = jsonObject.getString("user_id");
								String token = jsonObject.getString("sign");
								// These statics are set before need_bind and user_name are read,
								// so if a later key is missing they stay set while code becomes
								// -1.
								TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid; // 用户返回的ID
								TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = token; // 用户返回的Token
								TalsaRenStaticParameter.LOGIN_AUTH_DATA = data; // 返回用户数据
								
								// 统计登录信息
								Map<String,Object> map = new HashMap<String,Object>();  
								map.put("userid",userid);
								TalsaRen.AfEvent(context, "guest_Regist", map);
								TalsaRen.AfEvent(context, "guest_login", map);
								
								// ---用户协议---
								boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context,userid);
								TalsaRenLogUtil.i(TAG, "当前用户的userId："+userid);
								TalsaRenLogUtil.i(TAG, "当前用户的UserAgree："+flag);
								if (!flag && TalsaRenUserAgreeShow.useragree_showin_loginafter) {
									TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context,userid);
								}
								// ---用户协议---

								int need_bind = jsonObject.getInt("need_bind");
								if (need_bind == 0) {
									String user_name = jsonObject.getString("user_name");

									//lemon账户
									if (TalsaRenStaticParameter.db.isLemonAccountMissing(userid))
										TalsaRenStaticParameter.db.insert_lemonaccount_pwd("lemon",user_name,user_name,TalsaRenStaticParameter.LOGIN_AUTH_TOKEN,userid);
									else if (!TalsaRenStaticParameter.db.isLemonAccountMissing(userid))
										TalsaRenStaticParameter.db.updateLemonData("lemon",user_name,user_name,TalsaRenStaticParameter.LOGIN_AUTH_TOKEN,userid);

									// The second store gets an insert only when
									// count_lemonaccountTwice is 0; otherwise it is updated with
									// this account's values.
									if (TalsaRenStaticParameter.db.count_lemonaccountTwice() == 0) {
										TalsaRenStaticParameter.db.insert_lemonaccount_pwdTwice("lemon",user_name,user_name,TalsaRenStaticParameter.LOGIN_AUTH_TOKEN,userid);
									}else {
										TalsaRenStaticParameter.db.updateLemonDataTwice("lemon",user_name,user_name,TalsaRenStaticParameter.LOGIN_AUTH_TOKEN,userid);
									}
								} else {// 自动注册账户
									StringBuilder name = new StringBuilder();
									// For example, userid "1234" gives "遊客1234" when USER_LANG is
									// zh-tw or zh-tw5, and "Guest1234" for any other language.
									if ((TalsaRenStaticParameter.USER_LANG.equals("zh-tw")) || (TalsaRenStaticParameter.USER_LANG.equals("zh-tw5"))) {
										name.append("遊客").append(userid);
									} else {
										name.append("Guest").append(userid);
									}

									// guest账户
									if(TalsaRenStaticParameter.db.isLemonAccountMissing(userid)){
										// Guest records store FASTLOGIN_ID in the slot where bound
										// accounts store user_name a second time.
										TalsaRenStaticParameter.db.insert_lemonaccount_pwd("guest",name.toString(),TalsaRenStaticParameter.FASTLOGIN_ID,TalsaRenStaticParameter.LOGIN_AUTH_TOKEN,userid);
									}else {
										if(!TalsaRenStaticParameter.db.isLemonAccountMissing(userid))
											TalsaRenStaticParameter.db.updateLemonData("guest",name.toString(),TalsaRenStaticParameter.FASTLOGIN_ID,TalsaRenStaticParameter.LOGIN_AUTH_TOKEN,userid);
									}

									if (TalsaRenStaticParameter.db.count_lemonaccountTwice() == 0) {
										TalsaRenStaticParameter.db.insert_lemonaccount_pwdTwice("guest",name.toString(),TalsaRenStaticParameter.FASTLOGIN_ID,TalsaRenStaticParameter.LOGIN_AUTH_TOKEN,userid);
									}else {
										TalsaRenStaticParameter.db.updateLemonDataTwice("guest",name.toString(),TalsaRenStaticParameter.FASTLOGIN_ID,TalsaRenStaticParameter.LOGIN_AUTH_TOKEN,userid);
									}
								}
							} catch (Exception ex) {
								TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
								Message exception_msg = new Message();
								exception_msg.what = 4;
								TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
								// A parse failure is turned into code -1 with the exception text,
								// and these values reach the listener below. The toast above was
								// skipped because code was still 0 when it was checked.
								code = -1;
								message = ex.getMessage();
							} 
						}
						
						// The listener is called exactly once per onComplete, tagged "guest",
						// whatever the final code is.
						if (lemonloginCenterListener == null) {
							TalsaRenLogUtil.i(TAG, "lemonloginCenterListener is null");
						} else {
							// 向游戏层返回回调
							lemonloginCenterListener.onComplete("guest", code, message, data);
						}

					}

					@Override
					public void onIOException(IOException ex) {
						// Transport failures map to fixed codes with empty data: -2 for
						// IOException, -3 for FileNotFoundException and -4 for
						// MalformedURLException.
						Message exception_msg = new Message();
						exception_msg.what = 4;
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
						if (lemonloginCenterListener != null) lemonloginCenterListener.onComplete("guest",-2, ex.getMessage(),"");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						Message exception_msg = new Message();
						exception_msg.what = 4;
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
						if (lemonloginCenterListener != null) lemonloginCenterListener.onComplete("guest",-3, ex.getMessage(),"");

					}

					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						Message exception_msg = new Message();
						exception_msg.what = 4;
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
						if (lemonloginCenterListener != null) lemonloginCenterListener.onComplete("guest",-4, ex.getMessage(),"");

					}
				});

			}

		});
		// 用户登录
		btnUserLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the main popup to the handler under code 1, then opens account login. That
				// screen gets the static TalsaRenLemonLoginCenter.ilemonLoginCenterListener, not
				// this method's listener parameter.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = TalsaRenLemonLoginCenter.popup;
				TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
				TalsaRenLemonLogin.TalsaRenLemonlogin(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
			}

		});
		// 用户注册
		btnUserRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The main popup goes to the handler under code 1, and the register popup built at
				// the start of this method is shown in its place.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = TalsaRenLemonLoginCenter.popup;
				TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
				
				TalsaRenLemonLoginCenter.popup_regist.showAtLocation(TalsaRenLemonLoginCenter.rootViewRegist, Gravity.CENTER, 0, 0);
				// Views are looked up again on every click. setOnClickListener keeps a single
				// listener, so the back and submit handlers set below replace earlier ones instead
				// of stacking.
				final EditText edtRegistAccount = (EditText) TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistaccount"));
				final EditText edtRegistPassword = (EditText) TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistpassword"));
				final EditText edtRegistRePassword = (EditText) TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistrepassword"));
				final Button registsubmit = (Button) TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistsubmit"));
				Button lemonregistback = (Button) TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistback"));
				ImageView imageLogoRegist = (ImageView) TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));
				
				TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, registsubmit); // 语言配置
				edtRegistAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
				edtRegistAccount.setTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
				edtRegistAccount.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
				edtRegistPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
				edtRegistPassword.setTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
				edtRegistPassword.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
				edtRegistRePassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(context));
				edtRegistRePassword.setTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
				edtRegistRePassword.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
				
				TalsaRenLogUtil.i(TAG, "进入登录选择logo");
				// The logo is replaced only when GAME_LANG equals USER_LANG; otherwise the
				// layout's own image stays.
				if(TalsaRenStaticParameter.GAME_LANG.equals(TalsaRenStaticParameter.USER_LANG)){
					imageLogoRegist.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps__headimage"));
				}
				
				// 返回第一界面
				lemonregistback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back hands popup_regist to the handler under code 1 and shows the main
						// popup again, returning to the three-button screen.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = TalsaRenLemonLoginCenter.popup_regist;
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
						TalsaRenLemonLoginCenter.popup.showAtLocation(TalsaRenLemonLoginCenter.rootView, Gravity.CENTER, 0, 0);
					}

				});
				
				// 注册
				registsubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// All inputs are trimmed, so whitespace-only input counts as empty, and
						// outer spaces in the password are dropped before it is compared and sent.
						final String RegistAccount = edtRegistAccount.getText().toString().trim();
						final String Registpwd = edtRegistPassword.getText().toString().trim();
						final String RegistRepwd = edtRegistRePassword.getText().toString().trim();
						
						// Checks run in this order: any empty field, then an email-format account
						// (skipped for the two listed GAME_ID values), then matching passwords.
						// The first failure shows its toast and stops before the spinner or any
						// request.
						if (TextUtils.isEmpty(RegistAccount) || TextUtils.isEmpty(Registpwd)
								|| TextUtils.isEmpty(RegistRepwd)) {
							TalsaRenMyToast.showMessage(context,TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
							Log.i("tags", "11");
							return;
						} else if (!TalsaRenStaticParameter.GAME_ID.equals("320006") 
								&& !TalsaRenStaticParameter.GAME_ID.equals("320011") 
								&& !TalsaRenUtil.isEmail(RegistAccount)) {
							
							TalsaRenMyToast.showMessage(context,TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
							Log.i("tags", "22");
							Log.i("tags", TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
							return;
						} else if (!Registpwd.equals(RegistRepwd)) {
							TalsaRenMyToast.showMessage(context,TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
							Log.i("tags", "33");
							return;
						}
						// As in fast login, each request callback posts message 4 after the
						// spinner is shown here.
						TalsaRenStaticParameter.mSpinner.show();
					 
						Bundle parameters = new Bundle();
						parameters.putString("username", RegistAccount);
						parameters.putString("password", Registpwd);
						
						if(TalsaRenStaticParameter.UUID != null){
							parameters.putString("udid", TalsaRenStaticParameter.UUID);
						}else{
							parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
						}
					 
						parameters.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
						parameters.putString("product_id", TalsaRenStaticParameter.GAME_ID);
						parameters.putString("union_id", TalsaRenStaticParameter.UNION_ID);
						parameters.putString("child_union_id",TalsaRenStaticParameter.UNION_SUB_ID);
						parameters.putString("game_code", TalsaRenStaticParameter.GAMECODE);
						// Unlike the fast-login request, this one sends the version under "v" and
						// carries no sign field.
						parameters.putString("v", "Android2.1.0");
						parameters.putString("field_expand_type", "ttime");
						
						// 注册
						TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_REGIST_URL, parameters,"POST", new TalsaRen.IRequestListener() {
							@Override
							public void onComplete(int code, String message,String data) {
								Message pd_msg = new Message();
								pd_msg.what = 4;
								TalsaRenStaticParameter.TalsaRenHandler.sendMessage(pd_msg);
								
								// A nonzero code is reported only through this toast; the listener
								// is not called for it.
								if (code != 0) {
									TalsaRenMyToast.showMessage(context,message);
								}
				
								// On success, tracking runs, popup_regist goes to the handler
								// under code 1 and the context under code 7.
								// TalsaRenADSetting.adLogin runs after the try block, so it runs
								// even when parsing fails.
								if (code == 0) {
									// 渠道统计方法
									TalsaRenAdstrack.get_adsTrack(context, TalsaRenStaticParameter.GAME_ID, TalsaRenStaticParameter.UNION_ID,TalsaRenStaticParameter.ActionNameRegist);
				
									Message msg = new Message();
									msg.what = 1;
									msg.obj = TalsaRenLemonLoginCenter.popup_regist;
									TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
									
									// 发送登录后的提示消息
									Message noticeMsg = new Message();
									noticeMsg.what= 7;
									noticeMsg.obj = context;
									TalsaRenStaticParameter.TalsaRenHandler.sendMessage(noticeMsg);
									
									try {
										 JSONObject jsonObject = TalsaRenUtil.parseJson(data);
										 String userid = jsonObject.getString("user_id");
										 String token = jsonObject.getString("sign");
										 TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid;
										 TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = token;
										 TalsaRenStaticParameter.LOGIN_AUTH_DATA = data;
										 
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("userid", userid);
										TalsaRen.AfEvent(context, "lemon_Regist", map);
										TalsaRen.AfEvent(context, "lemon_login", map);
				
										// 把注册结果交给Handler处理
										Message msgs=new Message();
										// Storing the new account is left to the handler: message
										// 20 carries the userid, dbtype "lemon", the account name
										// (under both username and usernames), the password, code,
										// message, raw data, the type "regist" and the context.
										msgs.what=20;
										HashMap<String, Object> map2 = new HashMap<String, Object>();
										map2.put("userid", userid);
										map2.put("dbtype", "lemon");
										map2.put("username", RegistAccount);
										map2.put("usernames", RegistAccount);
										map2.put("userpwd", Registpwd);
										map2.put("code", code);
										map2.put("message", message);
										map2.put("data", data);
										map2.put("type", "regist");
										map2.put("ctx", context);
										 msgs.obj = map2;
										TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msgs);
									} catch (Exception ex) {
										Message exception_msg = new Message();
										exception_msg.what = 4;
										TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
										TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
										// A parse failure reaches the listener as "regist" with
										// code -1 and empty data, after message 4 is posted.
										if (lemonloginCenterListener != null) lemonloginCenterListener.onComplete("regist", -1, ex.getMessage(), "");
									}
									// 登录统计
									TalsaRenADSetting.adLogin(context);
								}

							}
					 
							@Override
							public void onIOException(IOException ex) {
								// Failure codes match fast login, -2, -3 and -4, but are tagged
								// "regist".
								Message exception_msg = new Message();
								exception_msg.what = 4;
								TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
								if (lemonloginCenterListener != null) lemonloginCenterListener.onComplete("regist",-2, ex.getMessage(),"");
							}
						
							@Override
							public void onFileNotFoundException(FileNotFoundException ex) {
								Message exception_msg = new Message();
								exception_msg.what = 4;
								TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
								if (lemonloginCenterListener != null) lemonloginCenterListener.onComplete("regist",-3, ex.getMessage(),"");
							}
						 
							@Override
							public void onMalformedURLException(MalformedURLException ex) {
								Message exception_msg = new Message();
								exception_msg.what = 4;
								TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
								if (lemonloginCenterListener != null) lemonloginCenterListener.onComplete("regist",-4, ex.getMessage(),"");
							}
						});
					}
				});
			}

		});

	}
	
	// 快速登录提示信息
	static AlertDialog accountShowAlert(Context context) {
		// Returns null for an Activity that is finishing, so callers must check before calling
		// show().
		if (context instanceof Activity && ((Activity)context).isFinishing()) {
			return null;
		}
		
		// The style is looked up by name, and getIdentifier returns 0 when no style of that name
		// exists in the package.
		int alertStyleId = context.getResources().getIdentifier(
				"Translucent_NoTitle", "style", context.getPackageName());
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, alertStyleId));
		builder.setTitle("提示");
		builder.setMessage("抱歉，您的機種目前不支援快速登錄。請您使用其它登錄方式，謝謝！");
		// The dialog cannot be cancelled with back or an outside tap; only the positive button,
		// which dismisses it, closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

}
