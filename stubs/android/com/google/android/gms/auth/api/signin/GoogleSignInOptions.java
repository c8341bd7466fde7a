/* Stand-in for Google sign-in's GoogleSignInOptions: keeps only the requested id-token client id. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

	private final String serverClientId;

	private GoogleSignInOptions(String serverClientId) {
		this.serverClientId = serverClientId;
	}

	/** The client id passed to requestIdToken, or null. */
	public String getServerClientId() {
		return serverClientId;
	}

	public static final class Builder {

		private String serverClientId;

		public Builder(GoogleSignInOptions options) {
			serverClientId = options.serverClientId;
		}

		/** The stand-in's accounts always carry an email. */
		public Builder requestEmail() {
			return this;
		}

		/** The stand-in's accounts always carry an id. */
		public Builder requestId() {
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(serverClientId);
		}
	}
}
