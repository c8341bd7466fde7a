package com.quavoto.useragree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user agreed: once per device (the permission notice before init) and once per user
 * id (the notice after a login).
 */
public class TalsaRenUserAgreeSharedPreferences {
	private static final String PREFS = "talsaren_useragree";
	private static final String DEVICE_KEY = "useragree";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean TalsaRenUserAgreeGetBool(Context context) {
		return prefs(context).getBoolean(DEVICE_KEY, false);
	}

	public static void TalsaRenUserAgreeSetBool(Context context, boolean value) {
		prefs(context).edit().putBoolean(DEVICE_KEY, value).apply();
	}

	public static boolean TalsaRenUserAgreeGetBool(Context context, String userid) {
		return prefs(context).getBoolean(DEVICE_KEY + "_" + userid, false);
	}

	public static void TalsaRenUserAgreeSetBool(Context context, String userid, boolean value) {
		prefs(context).edit().putBoolean(DEVICE_KEY + "_" + userid, value).apply();
	}
}
