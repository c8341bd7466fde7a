package com.unionconfig;

/**
 * Segment and channel names of the union-config table, under which the keys of the game's
 * configuration are kept between runs.
 */
public class TalsaRenUnionConfig {
	public static final String segment = "talsaren";
	public static final String googleplus_channel = "googleplus";
	public static final String googleplay_channel = "googleplay";
	public static final String appsFlyer_channel = "appsflyer";
	public static final String chartboost_channel = "chartboost";
	public static final String facebook_channel = "facebook";
}
