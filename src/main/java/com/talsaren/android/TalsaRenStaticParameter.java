/*
 * Holds process-wide mutable state for the SDK as public static fields: request mode, identifiers,
 * login credentials, permission bookkeeping, UI handlers and progress dialogs, the billing helper,
 * database and purchase-log objects, and user-facing message texts. Nothing guards access, so
 * every part of the program reads and writes one shared copy, and a field must be assigned before
 * another part reads it. Fields without an initializer start as null, 0 or false.
 */
package com.talsaren.android;

import android.app.ProgressDialog;
import android.os.Handler;

import com.iap.googleinapp.purchasefile.TalsaRenPurchaseLogManager;
import com.iap.googleinapp.purchasefile.TalsaRenPurchaseLogSaveToFile;
import com.iap.googleinapp.util.IabHelper;
import com.galdeno.TalsaRenDBHelper;

import java.util.ArrayList;

public class TalsaRenStaticParameter {
	public static int HTTPORSDK = 1; //1代表HTTP请求  2代表sdk第三方sdk登录 默认客户端通过http协议请求
	public static String UUID;
	public static String LMGooggleID  = "";
	public static String GAME_ID = "";
	public static String FASTLOGIN_ID = "";
	/**
	 * These action codes are strings, so they compare by content only through equals, not ==.
	 */
	public static String ActionNameOpen = "1";
	public static String ActionNameAutoRegist = "2";
	public static String ActionNameRegist = "3";
	public static String ClientVersion = "";
	public static boolean misRequirePermission;
	/** The permissions asked for, the last of them, and that one's grant state when it was checked. */
	public static String[] askedPermissions;
	public static String checkedPermission;
	public static int checkedPermissionState;
	public static String[] permissions;
	/**
	 * The only final field here; every other value can be reassigned by any caller at any time.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

	public static int loginType ;  //0:Google plus 1:google play game 2:Facebook 3:kakao 4:lemon  5:guset
	
	public static String UNION_ID="";   //渠道
	public static String UNION_SUB_ID="";
	
	public static String GAMECODE="HaHaPlay_Chian_I";
	
	public static android.os.Handler ad_handler = null;

	public static android.os.Handler chartboost_start_handler;
	public static android.os.Handler facebook_ad_handler;
	public static ProgressDialog mSpinner_googleplay;

	public static android.os.Handler TalsaRenHandler;
	public static android.os.Handler TalsaRenHandlerStart;
	public static android.os.Handler TalsaRenHandlerResume;

//   包含所有用于管理并查询应用内商品列表的API，这个类的调用对UI线程不是安全的（因此会阻塞调用者的线程）。
	public static IabHelper mHelper;	
		
	
	public static String LOGIN_AUTH_USERID  = "";
	public static String LOGIN_AUTH_TOKEN  = "";
	public static String LOGIN_AUTH_DATA  = "";
	/** The account name shown by the two-step verification dialog. */
	public static String LOGIN_AUTH_USERNAME  = "";
	
	/**
	 * Non-final, so these English defaults can be overwritten at run time, and a reader gets
	 * whatever text was last assigned.
	 */
	public static String NOTICE_LANAGE_1  = "Close the purchase page?";
	public static String NOTICE_LANAGE_2  = "Okay";
	public static String NOTICE_LANAGE_3  = "Cancel";
	public static String NOTICE_LANAGE_4  = "Close the page?";
	public static String NOTICE_LANAGE_5  = "Notice";
	public static String NOTICE_LANAGE_6  = "Get product data failed, try again later!";
	public static String NOTICE_LANAGE_7  = "Sharing success!";
	public static String NOTICE_LANAGE_8  = "Exit";
	public static String NOTICE_LANAGE_9  = "Whether to exit?";
	public static String NOTICE_LANAGE_10  = "YES";
	public static String NOTICE_LANAGE_11  = "NO";
	public static String NOTICE_LANAGE_12  = "Sharing failed!";
	public static String NOTICE_LANAGE_13  = "other account login";
	public static String NOTICE_LANAGE_14  = "Whether to delete?";
	
	public static String GAME_LANG="";
	public static String USER_LANG="";
    
	public static String notice;
	
	public static ProgressDialog mSpinner;

	/**
	 * These objects stay null until something assigns them, so calling a method on one before that
	 * throws NullPointerException.
	 */
	public static TalsaRenDBHelper db;

	public static TalsaRenPurchaseLogManager instaceManage;

	public static TalsaRenPurchaseLogSaveToFile Log_instace;
	public static Handler twitterHandler;
	public static Handler lemonTwitterHandler;
	/**
	 * Starts false, and stays false until some code sets it.
	 */
	public static boolean floatViewIsHave = false;

	public static String floatViewServerID;
	/**
	 * Null until a list is created and assigned, so adding an id before that throws
	 * NullPointerException.
	 */
	public static ArrayList<Integer> floatidArrayList;
}
