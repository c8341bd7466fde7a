/*
 * Registers or logs in a Google account with the backend by posting the Google uid and access
 * token, then acts on the JSON reply. Request fields come mostly from TalsaRenStaticParameter
 * globals. UI changes are requested by posting messages to TalsaRenStaticParameter.TalsaRenHandler
 * instead of touching views directly. On success the user id, token and raw reply are kept in
 * static fields and an analytics event is fired. The flow then either hands off to a mobile-bind
 * flow or saves the account to the local tables and reports completion. Failures report a code to
 * the listener with type "googleplus".
 */
package com.quavoto.authorization.googleplus;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TalsaRenLemonGoogleHttpRequest {
private static final String TAG = "TalsaRenGoogleHttpRequest";
	
	/**
	 * 谷歌登入自动注册账号
	 */
	public static void googlePlusAutoRegister(final Context context, String uid, String nick_name, String access_token,
			final TalsaRen.ILemonLoginCenterListener googlePlusLoginListener) {
		Bundle parameters = new Bundle();
		parameters.putString("mob_id", uid);
		parameters.putString("access_token", access_token);
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		parameters.putString("expand_mark", "googleplus");
		// If UUID is unset, udid falls back to the local MAC address. safe_code below uses UUID
		// even when it is null.
		if(TalsaRenStaticParameter.UUID!=null){
			parameters.putString("udid", TalsaRenStaticParameter.UUID);
		}else{
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		
		parameters.putString("safe_code", TalsaRenStaticParameter.UUID);
		parameters.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
		parameters.putString("product_id", TalsaRenStaticParameter.GAME_ID);
		parameters.putString("union_id",TalsaRenStaticParameter.UNION_ID);
		parameters.putString("child_union_id",TalsaRenStaticParameter.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRenStaticParameter.GAMECODE);
		parameters.putString("v", "Android2.1.0");
		parameters.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
		parameters.putString("field_expand_type", "ttime");
		// sign is the md5 of uid, GAMECODE and KEY joined in that order. Changing any part or the
		// order changes the hash.
		parameters.putString("sign",
				TalsaRenUtil.md5(uid + TalsaRenStaticParameter.GAMECODE + TalsaRenURLMessage.KEY));
		TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST",
				new TalsaRen.IRequestListener() {

					@Override
					public void onComplete(int code, String message, String data) {
						/*********
						 * 以下是如果注册成功后覆盖Lemonaccount列表中同一account_Type的account和pwd
						 *******************/
						Message pd_msg = new Message();// 取消页面最中间的等待动画，不影响用户体验
						// This message is sent before the code is checked, so the wait animation
						// is cleared for both success and server error.
						pd_msg.what = 4;
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(pd_msg);
						if (code == 0) {
							// The number of saved accounts decides which login UI is passed to the
							// handler: zero sends what 1 with TalsaRenLemonLoginCenter.popup, and
							// any other count sends what 2 with
							// TalsaRenLemonLoginCenterTwice.dialog.
							long savedCount = TalsaRenStaticParameter.db.count_lemonaccount();
							if (savedCount == 0) { // 如果游标该值为0
																										// 说明游戏中用户第一次使用登入中心登入游戏
								Message msg = new Message();
								msg.what = 1;
								msg.obj = TalsaRenLemonLoginCenter.popup;
								TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
							} else if (savedCount != 0) {

								Message msg = new Message();
								msg.what = 2;
								msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
								TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
							}
							Message noticeMsg = new Message();
							noticeMsg.what = 7;
							noticeMsg.obj =context;
							TalsaRenStaticParameter.TalsaRenHandler.sendMessage(noticeMsg);
							try {
								// getString and getInt throw if a key is missing, which lands in
								// the catch and reports -1.
								JSONObject json_data = new JSONObject(data);
								String userid = json_data.getString("user_id");
								String token = json_data.getString("sign");
								int need_bind=json_data.getInt("need_bind");
								int is_regster=json_data.getInt("is_regster");
								TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid;
								TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = token;
								TalsaRenStaticParameter.LOGIN_AUTH_DATA = data;
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("userid", userid);
								// is_regster equal to 1 logs gg_Regist; any other value logs
								// gg_login. Both events carry the userid.
								if(is_regster == 1){
									TalsaRen.AfEvent(context, "gg_Regist", map);
								}else{
									TalsaRen.AfEvent(context, "gg_login", map);
								}
									
								boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
								TalsaRenLogUtil.i(TAG,"当前用户的userId："+userid);
								TalsaRenLogUtil.i(TAG,"当前用户的UserAgree："+flag);
								// The agreement notice appears only if this userid has not yet
								// accepted and display after login is enabled.
								if (flag == false && TalsaRenUserAgreeShow.useragree_showin_loginafter)
									TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context,userid);
								// A need_bind value of 0 means the reply also carries user_name,
								// mobile and twoConfirm. An empty mobile or the literal text
								// "null" counts as no mobile.
								if(need_bind == 0 ){
									String user_name = json_data.getString("user_name");
									String mobile = json_data.getString("mobile");
									String twoConfirm = json_data.getString("twoConfirm");
									if(mobile==null||mobile.equals("null") ||mobile.equals("")){
										// what 20 carries the same fields that
										// TalsaRenLemonBtnMobileBind takes. usernames is the
										// Google uid, userpwd is the access token and dbtype is
										// "googlesg".
										Message msg = new Message();
										msg.what = 20;
										HashMap loginMap = new HashMap();
										loginMap.put("dbtype","googlesg");
										loginMap.put("userid",userid);
										loginMap.put("username", user_name);
										loginMap.put("usernames",uid);
										loginMap.put("userpwd", access_token);
										loginMap.put("code", code);
										loginMap.put("message", message);
										loginMap.put("data", data);
										loginMap.put("type", "googleplus");
										loginMap.put("ctx", context);

										msg.obj = loginMap;
										TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
									}else if(twoConfirm!=null||!twoConfirm.equals("")){
										TalsaRenLogUtil.i(TAG,"进入登录5" );
										// Only "1" sends what 19, using the same map plus the
										// mobile number. Any other value stores the account and
										// completes at once.
										if(twoConfirm.equals("1")){
											Message msgs = new Message();
											msgs.what = 19;
											HashMap loginMaps = new HashMap();
											loginMaps.put("dbtype","googlesg");
											loginMaps.put("userid",userid);
											loginMaps.put("username", user_name);
											loginMaps.put("usernames",uid);
											loginMaps.put("userpwd", access_token);
											loginMaps.put("code", code);
											loginMaps.put("message", message);
											loginMaps.put("data", data);
											loginMaps.put("type", "googleplus");
											loginMaps.put("mobile", mobile);
											loginMaps.put("ctx", context);
											msgs.obj = loginMaps;
											TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msgs);
										}else{
											TalsaRenLogUtil.i(TAG,"进入登录7" );
											TalsaRenLemonLogin.Datastorage(context,"googlesg",userid,user_name,uid,access_token);
											googlePlusLoginListener.onComplete("googleplus", code, message, data);
										}
									}
								}else{
									// For a non-zero need_bind, the account is upserted into the
									// main table keyed by userid. The Twice table inserts only
									// when it is empty and otherwise updates. Both tables store
									// the caller's nick_name, not the server's user_name.
									if (TalsaRenStaticParameter.db.isLemonAccountMissing(userid)) { // 如果lemonGame列表是空的(没有对应的userID)
										// 则直接在lemonGame表中插入一条数据
										TalsaRenStaticParameter.db.insert_lemonaccount_pwd("googleplus", nick_name, uid, access_token,
												userid);
									} else {
										TalsaRenStaticParameter.db.updateLemonData("googleplus", nick_name, uid, access_token, userid);
									}
									if (TalsaRenStaticParameter.db.count_lemonaccountTwice() == 0) { // 如果lemonGame列表是空的
										TalsaRenStaticParameter.db.insert_lemonaccount_pwdTwice("googleplus", nick_name, uid, access_token,
												userid);

									} else {
										TalsaRenStaticParameter.db.updateLemonDataTwice("googleplus", nick_name, uid, access_token, userid);
									}

									googlePlusLoginListener.onComplete("googleplus", code, message, data);
								}
							} catch (Exception e) {
								// JSON errors also clear the wait animation and report -1 with the
								// exception message.
								Message exception_msg = new Message();
								exception_msg.what = 4;
								TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
								e.printStackTrace();
								googlePlusLoginListener.onComplete("googleplus", -1, e.getMessage(), "");
							}
							// 注册成功后调用第三方广告接口
							TalsaRenADSetting.adLogin(context);
						} else {
							// A non-zero server code is passed to the listener unchanged.
							googlePlusLoginListener.onComplete("googleplus", code, message, data);
						}

					}

					@Override
					public void onIOException(IOException e) {
						Message exception_msg = new Message();
						exception_msg.what = 4;// 取消页面最中间的等待动画，不影响用户体验
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
						// Transport failures map to fixed codes: -2 for IOException here.
						googlePlusLoginListener.onComplete("googleplus", -2, e.getMessage(), "");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						Message exception_msg = new Message();
						exception_msg.what = 4;// 取消页面最中间的等待动画，不影响用户体验
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
						// -3 for a missing resource.
						googlePlusLoginListener.onComplete("googleplus", -3, e.getMessage(), "");
					}

					@Override
					public void onMalformedURLException(MalformedURLException e) {
						Message exception_msg = new Message();
						exception_msg.what = 4;// 取消页面最中间的等待动画，不影响用户体验
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
						// -4 for a malformed URL.
						googlePlusLoginListener.onComplete("googleplus", -4, e.getMessage(), "");
					}
				});
	}
}
