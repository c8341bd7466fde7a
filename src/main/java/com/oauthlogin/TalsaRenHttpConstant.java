package com.oauthlogin;

/**
 * Facebook's OAuth dialog, token and profile endpoints. The Java system property
 * "talsaren.facebook" replaces Facebook's own hosts with one base URL.
 */
public class TalsaRenHttpConstant {
	private static final String FACEBOOK = System.getProperty("talsaren.facebook");

	/** The OAuth dialog; the caller appends the encoded parameters. */
	public static final String fb_Token = (FACEBOOK != null ? FACEBOOK : "https://www.facebook.com") + "/dialog/oauth?";
	/** The token exchange; the caller appends the encoded parameters and the code. */
	public static final String fb_ACCESS_TOKEN = (FACEBOOK != null ? FACEBOOK : "https://graph.facebook.com") + "/oauth/access_token?";
	/** The user's profile (id and name). */
	public static final String fb_user = (FACEBOOK != null ? FACEBOOK : "https://graph.facebook.com") + "/me";
}
