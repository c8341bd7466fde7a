/*
 * Reports a completed Google Play purchase to the PAY_MARK endpoint. talsarenPurchasePayMark
 * builds one form from the login and game identifiers in TalsaRenStaticParameter, the caller's
 * pay_ext, amount, currency and server id, and the Purchase's SKU, package name, order id and
 * token. It logs most of these fields and posts the form asynchronously without a ticket. The JSON
 * reply is read only to log whether its code is 0, and nothing is returned to the caller.
 */
package com.iap.googleinapp.paymark;

import android.os.Bundle;
import android.util.Log;

import com.iap.googleinapp.util.Purchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenPurchasePayMark {
	private static String TAG = "TalsaRenPurchasePayMark";
	/**
	 * purchase must be non-null: its getters run while the form is built, before the try block, so
	 * a null throws to the caller instead of reaching TalsaRenExceptionUtil.
	 */
	public static void talsarenPurchasePayMark(String pay_ext,String pay_amount,
			String pay_currency,String serverId,Purchase purchase){
		 Log.d(TAG, "TalsaRenPurchasePayMark begin.");
		 Bundle params =new Bundle();
		 params.putString("uid", TalsaRenStaticParameter.LOGIN_AUTH_USERID);
		 params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
		 params.putString("product_id", TalsaRenStaticParameter.GAME_ID);
		 params.putString("union_id",TalsaRenStaticParameter.UNION_ID);
		 params.putString("child_union_id",TalsaRenStaticParameter.UNION_SUB_ID);
		 params.putString("game_code",TalsaRenStaticParameter.GAMECODE);
		 params.putString("v", "Android2.1.0");
		 params.putString("sign", TalsaRenStaticParameter.LOGIN_AUTH_TOKEN);
		 params.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
		 params.putString("pay_ext", pay_ext);
		 params.putString("cid", "13");
		 params.putString("pay_amount", pay_amount);
		 params.putString("pay_currency", pay_currency);
		 params.putString("server_id",serverId);
		 params.putString("item", purchase.getSku());
		 params.putString("package_name", purchase.getPackageName());
		 params.putString("orderId", purchase.getOrderId());
		 params.putString("token", purchase.getToken());
		 
		 // These logs leave out udid2, sign, user_lang, pay_ext, amount, currency and token.
		 Log.i(TAG,"uid:"+TalsaRenStaticParameter.LOGIN_AUTH_USERID);	
		 Log.i(TAG,"product_id:"+TalsaRenStaticParameter.GAME_ID);	
		 Log.i(TAG,"union_id:"+TalsaRenStaticParameter.UNION_ID);	
		 Log.i(TAG,"child_union_id:"+TalsaRenStaticParameter.UNION_SUB_ID);	
		 Log.i(TAG,"game_code:"+TalsaRenStaticParameter.GAMECODE);
		 Log.i(TAG,"sdk:Android2.1.0");
		 Log.i(TAG,"server_id:"+serverId);
		 Log.i(TAG,"item:"+purchase.getSku());	
		 Log.i(TAG,"package_name:"+purchase.getPackageName());	
		 Log.i(TAG,"orderId:"+purchase.getOrderId());	
		 
		 try{
			 TalsaRenHttpUtils.asyncRequestWithoutTicket(TalsaRenURLMessage.PAY_MARK, 
							                              params, 
							                              "POST", 
							                              new TalsaRen.IRequestWithoutTicketListener(){
				 @Override
				 public void onComplete(String response) {
					 Log.d(TAG, "PayMark Response msg ==========================>>"+response);
					 try{
							// The reply must be a JSON object with "code" and "message". getString
							// turns a numeric code into text, so both 0 and "0" parse to 0. A
							// missing key, a reply that is not JSON, or a code that is not a
							// number throws and is passed to TalsaRenExceptionUtil.
							JSONObject json_obj = new JSONObject(response);
							String code_str = json_obj.getString("code");
							String msg = json_obj.getString("message");
							Log.d(TAG, "code:"+code_str);
							Log.d(TAG, "msg:"+msg);
							int code = Integer.parseInt(code_str);
							if(code == 0){
								Log.d(TAG, "TalsaRenPurchasePayMark successful.");
							}else{
								Log.d(TAG, "TalsaRenPurchasePayMark fail.");
							}
						}catch(Exception e){
							TalsaRenExceptionUtil.handle(e);
						}
				 }

				// Transport failures are only printed and are not retried or reported further.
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
				}	 });
		 }catch(Exception e){
			 TalsaRenExceptionUtil.handle(e);	 
		 }
	
	}


}
