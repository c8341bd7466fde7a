/*
 * Posts a purchase's item, package name and token, without a ticket, to the Google_Verify
 * endpoint, with GAME_ID added as a path segment. The request is asynchronous. The reply is only
 * logged, and the three error callbacks do nothing.
 */
package com.iap.googleinapp.googleverify;

import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class TalsaRenGooglePurchaseVerify {
	private static String TAG = "TalsaRenGooglePurchaseVerify";
	public static void TalsaRenGooglePurchaseVerify(String item,String package_name,String token){
		Bundle params = new Bundle();
		params.putString("item", item);
		params.putString("package_name", package_name);
		params.putString("token", token);
		 // The URL is built as Google_Verify + "/" + GAME_ID + "?"; for example, with GAME_ID "42"
		 // it ends in "/42?".
		 TalsaRenHttpUtils.asyncRequestWithoutTicket(TalsaRenURLMessage.Google_Verify+"/"+TalsaRenStaticParameter.GAME_ID+"?", params, "POST", new TalsaRen.IRequestWithoutTicketListener() {

			@Override
			public void onMalformedURLException(MalformedURLException ex) {
			}
			
			@Override
			public void onIOException(IOException ex) {
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
			}
			
			@Override
			public void onComplete(String reponse) {
				TalsaRenLogUtil.i(TAG,reponse);
			}
		});
	}
}
