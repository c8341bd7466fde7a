package com.oauthlogin.https;

import android.os.Bundle;

import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

/**
 * Posts to an OAuth endpoint whose parameters already sit in the URL.
 */
public class TalsaRenHttpsUtil {

	/**
	 * The reply's text, or "" when the request fails. The parameters travel in the URL, and every
	 * caller passes "" as the body, so an empty form is posted.
	 */
	public static String HttpsPost(String url, String body) {
		try {
			return TalsaRenUtil.openUrl(url, "POST", new Bundle(), body);
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			return "";
		}
	}
}
