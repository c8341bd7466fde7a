/*
 * Stand-in for Google Play services' AdvertisingIdClient: the advertising id is one random UUID per
 * installation, kept in the app's SharedPreferences.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	private static final String PREFS_NAME = "talsaren_adid";
	private static final String KEY_ADID = "adid";

	private AdvertisingIdClient() {
	}

	/** Creates the id on the first call. */
	public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ADID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_ADID, id).apply();
		}
		return new Info(id);
	}

	public static final class Info {

		private final String id;

		private Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		/** The stand-in has no user setting to limit ad tracking. */
		public boolean isLimitAdTrackingEnabled() {
			return false;
		}
	}
}
