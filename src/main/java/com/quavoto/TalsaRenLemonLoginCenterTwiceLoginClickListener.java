/*
 * Sends the second screen's login request for the account picked there or, when none was picked,
 * for the one returned by select_lemonaccountTwiceNick. The person_type static of
 * TalsaRenLemonLoginCenterTwice selects the endpoint, the parameters and the reply listener.
 * "lemon" posts a name and password to API_LOGIN_URL, while "guest" and the four social types post
 * a mob_id with an md5 sign to API_FREGIST_URL. Each request reads the person_*, db_name and
 * TalsaRenStaticParameter statics at click time, and the chosen listener later reports to
 * lemonloginCenterListener.
 */
package com.quavoto;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.util.HashMap;

class TalsaRenLemonLoginCenterTwiceLoginClickListener implements View.OnClickListener {
    private static final String TAG = "TalsaRenLemonLoginCenterTwice";
    private final Context context;
    /**
     * popupLogin is passed only to the lemon reply listener; the other paths do not use it.
     */
    private final PopupWindow popupLogin;
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
	
	TalsaRenLemonLoginCenterTwiceLoginClickListener(Context context, PopupWindow popupLogin, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		this.context = context;
        this.popupLogin = popupLogin;
        this.lemonloginCenterListener = lemonloginCenterListener;
	}
	
	/** 
	 * 点击跟上次登陆同样帐号 
	 * 
	 * */ 
	@Override
	public void onClick(View v) {
		// The spinner is shown before any check, including on the paths that send no request.
		TalsaRenStaticParameter.mSpinner.show();
		TalsaRenLogUtil.i(TAG, "person_type1:" + TalsaRenLemonLoginCenterTwice.person_type);	//查看更换帐号界面值
		// A null person_type replaces all four person_* statics with the map's "type", "nick",
		// "name" and "pwd" entries. A map without those keys leaves them null, and control then
		// reaches the final else.
		if(TalsaRenLemonLoginCenterTwice.person_type == null){
			HashMap<String, String> newAcount = TalsaRenStaticParameter.db.select_lemonaccountTwiceNick();
			TalsaRenLemonLoginCenterTwice.person_type = newAcount.get("type");
			TalsaRenLemonLoginCenterTwice.person_nick = newAcount.get("nick");
			TalsaRenLemonLoginCenterTwice.person_name = newAcount.get("name");
			TalsaRenLemonLoginCenterTwice.person_pwd = newAcount.get("pwd");
			TalsaRenLogUtil.i(TAG, "默认：" + TalsaRenLemonLoginCenterTwice.person_type);
			TalsaRenLogUtil.i(TAG, "默认：" + TalsaRenLemonLoginCenterTwice.person_nick);
			TalsaRenLogUtil.i(TAG, "默认：" + TalsaRenLemonLoginCenterTwice.person_name);
		}
		TalsaRenLogUtil.i(TAG, "person_type2:" + TalsaRenLemonLoginCenterTwice.person_type);	//查看更换帐号界面值
		// When a type is set but matches none of "lemon", "guest", "facebook", "googleplus",
		// "facebooksg" or "googlesg", no request is sent.
		if (TalsaRenLemonLoginCenterTwice.person_type != null) {
			if (TalsaRenLemonLoginCenterTwice.lemontextView.getText().toString().trim() == null){
				Message exception_msg = new Message();
				exception_msg.what = 4;
				TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
			}
			if (TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")) {
				// db_name "guest" makes the lemon request use person_nick as the username instead
				// of person_name. The password is person_pwd either way.
				Bundle params = new Bundle();
				// 判断快速登录信息
				if (TalsaRenLemonLoginCenterTwice.db_name.equals("guest")) {
					TalsaRenLogUtil.i(TAG, "无法从本地拿到快速登录信息，启用旧版游客登录模式");
					params.putString("username", TalsaRenLemonLoginCenterTwice.person_nick);
					params.putString("password", TalsaRenLemonLoginCenterTwice.person_pwd); 
				}else{
					TalsaRenLogUtil.i(TAG, "db_userid=" + TalsaRenLemonLoginCenterTwice.person_name);
					params.putString("username", TalsaRenLemonLoginCenterTwice.person_name);
					params.putString("password", TalsaRenLemonLoginCenterTwice.person_pwd); 
				}
				// udid falls back to the local MAC address only when UUID is null. safe_code
				// always takes UUID, whether or not it is null.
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
				// The lemon and social requests send the version under "v"; the guest request
				// below uses "clientVersion".
				params.putString("v", "Android2.1.0");
				params.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
				params.putString("field_expand_type", "ttime");
				// The lemon listener reads person_name and person_pwd in its constructor here, so
				// it keeps the values from click time rather than from when the reply arrives.
				TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, params, "POST",
						new TalsaRenLemonLoginCenterTwiceLemonListener(context, popupLogin, lemonloginCenterListener));
			}else if (TalsaRenLemonLoginCenterTwice.person_type.equals("guest")) {
				Bundle params = new Bundle();
				String mob_id = "";
				// With db_name "guest" no request is sent. A toast asks the user to bind an
				// account, and the bind flow opens with TalsaRenLemonLoginCenter's static listener
				// rather than this one. Then what 4 is posted and onClick returns.
				if (TalsaRenLemonLoginCenterTwice.db_name.equals("guest")) {
					TalsaRenLogUtil.i(TAG, "无法从本地拿到快速登录信息，启用旧版游客登录模式");
					Toast.makeText(context, "因版本更新，請綁定賬號之後繼續操作！", Toast.LENGTH_SHORT).show();
					TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
					TalsaRenLemonLogin.send(4, null);
					return;
				}else{
					TalsaRenLogUtil.i(TAG, "db_userid=" + TalsaRenLemonLoginCenterTwice.person_name);
					mob_id = TalsaRenLemonLoginCenterTwice.person_name;
					params.putString("mob_id", mob_id);
					// The sign is md5 of mob_id, GAMECODE and KEY joined with no separator. For
					// mob_id "123" and game code "g7", the input starts "123g7" and ends with KEY.
					params.putString("sign", TalsaRenUtil.md5(mob_id + TalsaRenStaticParameter.GAMECODE + TalsaRenURLMessage.KEY));
				}
						
				// Unlike the lemon request, the guest request also sends the device's local IP.
				params.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
					
				if (TalsaRenStaticParameter.UUID != null) {
					params.putString("udid", TalsaRenStaticParameter.UUID);
				}else {
					params.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
				}
				
				params.putString("safe_code", TalsaRenStaticParameter.UUID);
				params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);		
				params.putString("product_id", TalsaRenStaticParameter.GAME_ID);	
				params.putString("union_id", TalsaRenStaticParameter.UNION_ID);
				params.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);	
				params.putString("game_code", TalsaRenStaticParameter.GAMECODE);
				params.putString("clientVersion", "Android2.1.0");
				params.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
				params.putString("field_expand_type", "ttime");
				// API_FREGIST_URL serves the guest and all four social types. They differ in
				// expand_mark, in the token sent and in the listener.
				TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, params, "POST",
						new TalsaRenLemonLoginCenterTwiceGuestListener(context, lemonloginCenterListener));
			}else if (TalsaRenLemonLoginCenterTwice.person_type.equals("facebook")) {
				// The spinner is shown a second time here and in the googleplus and googlesg
				// branches, but not in the facebooksg branch.
				TalsaRenStaticParameter.mSpinner.show();
				Bundle params = new Bundle();
				// For social types person_name becomes the mob_id and person_pwd the access_token.
				// The sign uses the same md5 recipe as the guest branch.
				params.putString("mob_id", TalsaRenLemonLoginCenterTwice.person_name);
				params.putString("access_token", TalsaRenLemonLoginCenterTwice.person_pwd);
				params.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
				// expand_mark is "facebook" for both facebook and facebooksg, and "googleplus" for
				// both googleplus and googlesg. Only the chosen listener tells the sg types apart.
				params.putString("expand_mark", "facebook");
				params.putString("safe_code", TalsaRenStaticParameter.UUID);
				params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);		
				params.putString("product_id", TalsaRenStaticParameter.GAME_ID);	
				params.putString("union_id", TalsaRenStaticParameter.UNION_ID);
				params.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);	
				params.putString("game_code", TalsaRenStaticParameter.GAMECODE);
				params.putString("v", "Android2.1.0");
				params.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
				params.putString("field_expand_type", "ttime");
				params.putString("sign", TalsaRenUtil.md5(TalsaRenLemonLoginCenterTwice.person_name + TalsaRenStaticParameter.GAMECODE + TalsaRenURLMessage.KEY));
				// TalsaRenLemonLoginCenterTwiceFacebookListener handles this reply, while the
				// facebooksg branch below uses the Sg listener.
				TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, params, "POST", 
						new TalsaRenLemonLoginCenterTwiceFacebookListener(context, lemonloginCenterListener));
			}else if (TalsaRenLemonLoginCenterTwice.person_type.equals("googleplus")) {
				TalsaRenStaticParameter.mSpinner.show();
				Bundle params = new Bundle();
				params.putString("mob_id", TalsaRenLemonLoginCenterTwice.person_name);
				params.putString("access_token", TalsaRenLemonLoginCenterTwice.person_pwd);
				params.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
				params.putString("expand_mark", "googleplus");
				params.putString("safe_code", TalsaRenStaticParameter.UUID);
				params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);		
				params.putString("product_id", TalsaRenStaticParameter.GAME_ID);	
				params.putString("union_id", TalsaRenStaticParameter.UNION_ID);
				params.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);	
				params.putString("game_code", TalsaRenStaticParameter.GAMECODE);
				params.putString("v", "Android2.1.0");
				params.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
				params.putString("field_expand_type", "ttime");
				params.putString("sign", TalsaRenUtil.md5(TalsaRenLemonLoginCenterTwice.person_name + TalsaRenStaticParameter.GAMECODE + TalsaRenURLMessage.KEY));
				TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, params, "POST", 
						new TalsaRenLemonLoginCenterTwiceGoogleListener(context, lemonloginCenterListener));
			}else if (TalsaRenLemonLoginCenterTwice.person_type.equals("facebooksg")) {
				Bundle params = new Bundle();
				params.putString("mob_id", TalsaRenLemonLoginCenterTwice.person_name);
				params.putString("access_token", TalsaRenLemonLoginCenterTwice.person_pwd);
				params.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
				params.putString("expand_mark", "facebook");
				params.putString("safe_code", TalsaRenStaticParameter.UUID);
				params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);		
				params.putString("product_id", TalsaRenStaticParameter.GAME_ID);	
				params.putString("union_id", TalsaRenStaticParameter.UNION_ID);
				params.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);	
				params.putString("game_code", TalsaRenStaticParameter.GAMECODE);
				params.putString("v", "Android2.1.0");
				params.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
				params.putString("field_expand_type", "ttime");
				params.putString("sign", TalsaRenUtil.md5(TalsaRenLemonLoginCenterTwice.person_name + TalsaRenStaticParameter.GAMECODE + TalsaRenURLMessage.KEY));
				// The Sg listener reports type "facebook" to lemonloginCenterListener but saves
				// through Datastorage with "facebooksg".
				TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, params, "POST", 
						new TalsaRenLemonLoginCenterTwiceFacebookSgListener(context, lemonloginCenterListener));
			}else if (TalsaRenLemonLoginCenterTwice.person_type.equals("googlesg")) {
				TalsaRenStaticParameter.mSpinner.show();
				Bundle params = new Bundle();
				params.putString("mob_id", TalsaRenLemonLoginCenterTwice.person_name);
				params.putString("access_token", TalsaRenLemonLoginCenterTwice.person_pwd);
				params.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
				params.putString("expand_mark", "googleplus");
				params.putString("safe_code", TalsaRenStaticParameter.UUID);
				params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);		
				params.putString("product_id", TalsaRenStaticParameter.GAME_ID);	
				params.putString("union_id", TalsaRenStaticParameter.UNION_ID);
				params.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);	
				params.putString("game_code", TalsaRenStaticParameter.GAMECODE);
				params.putString("v", "Android2.1.0");
				params.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
				params.putString("field_expand_type", "ttime");
				params.putString("sign", TalsaRenUtil.md5(TalsaRenLemonLoginCenterTwice.person_name + TalsaRenStaticParameter.GAMECODE + TalsaRenURLMessage.KEY));
				// The GoogleSg listener reports type "googleplus" and saves with "googlesg".
				TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, params, "POST", 
						new TalsaRenLemonLoginCenterTwiceGoogleSgListener(context, lemonloginCenterListener));
			}
		}else{
			// Reached only when person_type is still null after the lookup above. what 4 is posted
			// and no request goes out.
			Message exception_msg = new Message();
			exception_msg.what = 4;
			TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
		}
	}
}
