package com.unionconfig.constant;

/**
 * The game server's URLs, all derived from the Java system property "talsaren.host" (default
 * https://p.gameportal.example), and the key that signs the id-based requests.
 */
public class TalsaRenURLMessage {
	public static final String DEFAULT_HOST = "https://p.gameportal.example";
	public static final String KEY = "tr7Qp2Lm9Xs4";

	public static String ADS_CONFIGURATION;
	public static String ADS_TRACK;
	public static String EVENT_LOG;
	public static String API_FREGIST_URL;
	public static String API_REGIST_URL;
	public static String API_LOGIN_URL;
	public static String BIND_ACCOUNT;
	public static String WEB_USERCENTER_URL;
	public static String SEND_SMS;
	public static String TWO_LOGIN;
	public static String VALIDN;
	public static String GOOGLEPLAYV3_CALLBACK_URL;
	public static String PAY_MARK;
	public static String Google_Verify;
	public static String PURCHASE_LOG_FILE;

	static {
		getUrlMessage("", false);
	}

	/** Sets every URL from the current host setting; language and debug mode change nothing. */
	public static void getUrlMessage(String gameLanguage, boolean isDebug) {
		String host = System.getProperty("talsaren.host", DEFAULT_HOST);
		ADS_CONFIGURATION = host + "/sdk/init";
		ADS_TRACK = host + "/sdk/track";
		EVENT_LOG = host + "/sdk/event";
		API_FREGIST_URL = host + "/user/fregist";
		API_REGIST_URL = host + "/user/regist";
		API_LOGIN_URL = host + "/user/login";
		BIND_ACCOUNT = host + "/user/bind";
		WEB_USERCENTER_URL = host + "/user/sdkindex";
		SEND_SMS = host + "/user/sendSMSAjax";
		TWO_LOGIN = host + "/user/twoLogin";
		VALIDN = host + "/api/validn";
		GOOGLEPLAYV3_CALLBACK_URL = host + "/pay/googleplay";
		PAY_MARK = host + "/pay/mark";
		Google_Verify = host + "/pay/verify";
		PURCHASE_LOG_FILE = host + "/pay/log";
	}
}
