package com.talsaren.android.utils;

import android.util.Log;

/**
 * Logs an exception that the SDK caught and goes on from.
 */
public class TalsaRenExceptionUtil {
	private static final String TAG = "TalsaRenExceptionUtil";

	public static void handle(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
