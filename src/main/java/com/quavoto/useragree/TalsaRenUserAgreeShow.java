package com.quavoto.useragree;

/**
 * Where the user agreement notice shows.
 */
public class TalsaRenUserAgreeShow {
	/** After a login, to a user who has not agreed yet. */
	public static boolean useragree_showin_loginafter = true;
}
