/*
 * Stand-in for Google sign-in's GoogleSignInApi: the sign-in Intent stands for the device's account
 * chooser, and its result Intent carries the account in the extras named on GoogleSignInAccount.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

	private static final String TAG = "GoogleSignInApi";

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	/** Never null; not a success when the Intent is null or has no non-empty id. */
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_ID);
		if (TextUtils.isEmpty(id)) {
			return new GoogleSignInResult(null);
		}
		String photoUrl = data.getStringExtra(GoogleSignInAccount.EXTRA_PHOTO_URL);
		GoogleSignInAccount account = new GoogleSignInAccount(id,
				data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME),
				data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL),
				TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl),
				data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN));
		return new GoogleSignInResult(account);
	}

	public void signOut(GoogleApiClient client) {
		Log.i(TAG, "signOut");
	}
}
