package com.talsaren.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id per installation, made on first use and kept in the app's preferences.
 */
public class UniversalID {
	private static final String PREFS = "talsaren_universal_id";
	private static final String KEY = "uuid";

	public static String getUniversalID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString(KEY, id).apply();
		}
		return id;
	}
}
