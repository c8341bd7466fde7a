/*
 * Reports a failed Google Play purchase. LemonGamepurchasefailed posts login, game and purchase
 * fields to GOOGLEPLAYV3_CALLBACK_URL, much like the pay-mark request but without amount and
 * currency. The request goes through asyncRequest, and only the reply's code and message are
 * logged. getInsatnce keeps one lazily created instance, but the static report method does not
 * need it.
 */
package com.iap.googleinapp.purchasefailed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Purchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class TalsaRenPurchaseFailed {
	private final static String TAG = "TalsaRenPurchaseFailed";
	/**
	 * Holds the shared instance, created on the first call to getInsatnce.
	 */
	public static TalsaRenPurchaseFailed purchaseFailedinsatance = null;
	public TalsaRenPurchaseFailed(Context context) {

	}

	/**
	 * synchronized, so two threads calling at once cannot both see null and create two instances;
	 * only the first call's context is passed to the constructor.
	 */
	public synchronized static TalsaRenPurchaseFailed getInsatnce(Context context) {
		if (purchaseFailedinsatance == null) {
			purchaseFailedinsatance = new TalsaRenPurchaseFailed(context);

		}

		return purchaseFailedinsatance;
	}
	
	/**
	 * purchase must be non-null, since its getters run before the try block and a null would throw
	 * to the caller.
	 */
	public static void LemonGamepurchasefailed(String pay_ext,String serverId, Purchase purchase, IabResult result)
	{
		Bundle params = new Bundle();
		params.putString("uid", TalsaRenStaticParameter.LOGIN_AUTH_USERID);
		params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
		params.putString("product_id", TalsaRenStaticParameter.GAME_ID);
		params.putString("union_id", TalsaRenStaticParameter.UNION_ID);
		params.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);
		params.putString("game_code", TalsaRenStaticParameter.GAMECODE);
		params.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
		params.putString("v", "Android2.1.0");
		params.putString("sign", TalsaRenStaticParameter.LOGIN_AUTH_TOKEN);
		params.putString("pay_ext", pay_ext);
		params.putString("cid", "13");
		params.putString("server_id", serverId);
		params.putString("item", purchase.getSku());
		params.putString("package_name", purchase.getPackageName());
		params.putString("orderId", purchase.getOrderId());
		params.putString("token", purchase.getToken());
		try{
			// Uses asyncRequest with an IRequestListener, whose onComplete receives code, message
			// and data separately; here only code and message are logged.
			TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL,
					params, 
					"POST", 
					new TalsaRen.IRequestListener(){

				@Override
				public void onComplete(int code, String message, String data) {
					try{
						Log.d(TAG, "code:"+code);
						Log.d(TAG, "msg:"+message);
					}catch(Exception e){
						TalsaRenExceptionUtil.handle(e);
					}
				}

				@Override
				public void onIOException(IOException ex) {
					ex.printStackTrace();	
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException ex) {
					ex.printStackTrace();	
				}

				@Override
				public void onMalformedURLException(MalformedURLException ex) {
					ex.printStackTrace();
				}	
			});
		}catch(Exception e){
			TalsaRenExceptionUtil.handle(e);
		}
	}

}
