/*
 * Opens the Facebook login dialog, first loading the Facebook app id, secret and callback URL from
 * the local union config table into static fields of TalsaRenAdstrack if the app id is still null.
 * Once AppId_fb is set, later calls skip the database and go straight to the dialog. Before the
 * dialog is shown, the listener is stored in TalsaRen.iLemonLoginCenterListener. The context is
 * cast to Activity, so callers must pass an Activity.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.app.Activity;
import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.authorization.TalsaRenLemonFaceBookHttpAuthorizationObject;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.galdeno.TalsaRenDBHelper;
import com.unionconfig.TalsaRenUnionConfig;

import java.util.HashMap;

public class TalsaRenLemonBtnFacebook {
	private static final String TAG="TalsaRenLemonBtnFacebook";
	/**
	 * 以有登入账号->FB登入
	 * */
	public static void TalsaRenLemonbtnfacebook(Context context,TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){
		// A null AppId_fb means the config has not been loaded yet. Any non-null value, even an
		// empty string, takes the else branch and shows the dialog with what is already stored.
		if(TalsaRenAdstrack.AppId_fb ==null){
			if(!TalsaRenStaticParameter.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.facebook_channel)){
				TalsaRenLogUtil.i(TAG,"sqlite中有facebook对应的数据");
				HashMap facebookmap =TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.facebook_channel);
					// The keys number1, number2 and number3 hold the app id, secret and callback
					// URL. A missing key makes toString throw a NullPointerException.
					TalsaRenAdstrack.AppId_fb=facebookmap.get("number1").toString();
					TalsaRenAdstrack.APPSecret_fb =facebookmap.get("number2").toString();
			    	TalsaRenAdstrack.callbackurl_fb =facebookmap.get("number3").toString();
			    	TalsaRenLogUtil.i(TAG, "从数据库取facebook数据："+facebookmap.get("number1").toString());
					// The secret is logged as asterisks, not as its value.
					TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：******");
					TalsaRenLogUtil.i(TAG, "从数据库取facebook数据："+facebookmap.get("number3").toString());
					TalsaRen.iLemonLoginCenterListener = lemonloginCenterListener;
					TalsaRenLemonFaceBookHttpAuthorizationObject facebookDialog = new TalsaRenLemonFaceBookHttpAuthorizationObject((Activity)context,lemonloginCenterListener);
					facebookDialog.show();
				}else{
					// No dialog is shown on this path. Code 4 is sent through
					// TalsaRenLemonLogin.send, and the listener gets -1 with an app-id-empty
					// message.
					TalsaRenLemonLogin.send(4, null);
					lemonloginCenterListener.onComplete("facebook", -1, "facebook AppId is empty", "");
				}
			
		}else{
				TalsaRen.iLemonLoginCenterListener = lemonloginCenterListener;
				TalsaRenLemonFaceBookHttpAuthorizationObject facebookDialog = new TalsaRenLemonFaceBookHttpAuthorizationObject((Activity)context,lemonloginCenterListener);
				facebookDialog.show();
		}
		
		
	}
}
