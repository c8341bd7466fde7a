/* Stand-in for Google sign-in's GoogleSignInResult: a success exactly when it holds an account. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

	private final GoogleSignInAccount account;

	GoogleSignInResult(GoogleSignInAccount account) {
		this.account = account;
	}

	public boolean isSuccess() {
		return account != null;
	}

	/** Null when not a success. */
	public GoogleSignInAccount getSignInAccount() {
		return account;
	}
}
