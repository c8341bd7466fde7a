/* Stand-in for Google Play services' GoogleApiAvailability: only the error dialog this SDK asks for. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	private GoogleApiAvailability() {
	}

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/** The request code is not used: the dialog has nothing to resolve. */
	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error code " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
