/* Stand-in for Google Play services' Api: only a name, enough to type Auth.GOOGLE_SIGN_IN_API. */
package com.google.android.gms.common.api;

public class Api<O> {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Api(" + name + ")";
	}
}
