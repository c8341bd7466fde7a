/* Stand-in for Google sign-in's GoogleSignInAccount: the account read from the chooser's result Intent. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

	/** Extras of the sign-in result Intent that GoogleSignInApi.getSignInResultFromIntent reads. */
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_DISPLAY_NAME = "displayName";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_ID_TOKEN = "idToken";
	/** Optional. */
	public static final String EXTRA_PHOTO_URL = "photoUrl";

	private final String id;
	private final String displayName;
	private final String email;
	private final Uri photoUrl;
	private final String idToken;

	GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl, String idToken) {
		this.id = id;
		this.displayName = displayName;
		this.email = email;
		this.photoUrl = photoUrl;
		this.idToken = idToken;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	/** May be null. */
	public Uri getPhotoUrl() {
		return photoUrl;
	}

	public String getIdToken() {
		return idToken;
	}
}
