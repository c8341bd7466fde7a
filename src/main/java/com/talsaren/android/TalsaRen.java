/*
 * Static entry point that a game calls to set up the SDK and then to start login-center, purchase,
 * person-center and event actions. init copies the game's identifiers and languages into
 * TalsaRenStaticParameter, loads fourteen notice strings, opens the database and purchase-log
 * helpers, and then either calls goInit directly or goes through a permission request whose result
 * comes back through onRequestPermissions. Listener fields on the class hold the callbacks that
 * the purchase, login-center and person-center screens report to later. The lifecycle hooks are
 * meant to be forwarded from the host Activity, and lemonSDKonDestory releases the handlers,
 * database and mHelper that earlier calls set up.
 */
package com.talsaren.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.iap.googleinapp.TalsaRenGooglePlayV3Activity;
import com.iap.googleinapp.purchasefile.TalsaRenPurchaseLogManager;
import com.iap.googleinapp.purchasefile.TalsaRenPurchaseLogSaveToFile;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenHandlerManage;
import com.talsaren.android.utils.TalsaRenLanguageUtil;
import com.talsaren.android.utils.TalsaRenLemonPermissionUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.UniversalID;
import com.talsaren.android.webview.personcenter.TalsaRenWebviewPersonCenter;
import com.talsaren.android.webview.purchase.TalsaRenWebviewPurchase;
import com.quavoto.event.TalsaRenAddEventLog;
import com.lemonrsa.TalsaRenTicket;
import com.galdeno.TalsaRenDBHelper;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONException;

/**
 * Every member callers use is static and shared across the process. Each call that takes a
 * listener overwrites the stored one, so only the most recently passed listener of each kind is
 * held.
 */
public class TalsaRen extends Activity{
	private static final String TAG = "TalsaRen";
	protected static ILoginListener LOGIN_LISTENER = null;//登录返回接口
	public static IPurchaseListener PURCHASE_LISTENER = null;//支付结果返回接口
	public static IInitCallbackListener initcallback = null;//初始化结果接口
	public static IWebPersonCenterListener web_Person_CenterListener = null;//用户中心返回
	public static ILemonLoginCenterListener iLemonLoginCenterListener = null;//集成用户中心返回
	/**
	 * Stays null until Afinit runs; init does not set it.
	 */
	public static Application application ;
	
	public static IPermissions permissions = null;//申请权限返回值
	
	/**
	 * Holds whatever Activity was passed to init. Later init calls replace it.
	 */
	public static Activity LM_ctx;//手机当前的aty

	/**
	 * 初始化
	 * @param context  当前环境
	 * @param permissions 申请的权限
	 * @param gameLanguage 游戏语言<br>
	 * @param gameID    游戏ID
	 * @param clientVersion 版本号
	 * @param unionID 渠道ID
	 * @param unionSubID 子渠道ID
	 * @param gamecode 游戏缩写
	 * @param iInitCallbackListener 初始化结果
	 */
	public static void init(Context context,String[] permissions,String gameLanguage,String gameID,String clientVersion, String unionID,String unionSubID,String gamecode,String userLenguage,TalsaRen.IInitCallbackListener iInitCallbackListener) {
		boolean isDebug = false;
		TalsaRenAdstrack.adjust_resume=0;//重置adjust防重统计初始化
		Log.i(TAG, "Init SDK:Android2.1.0");
		TalsaRenStaticParameter.GAME_LANG = gameLanguage;
		TalsaRenStaticParameter.USER_LANG =userLenguage;
		TalsaRenStaticParameter.ClientVersion = clientVersion;
		TalsaRenStaticParameter.GAME_ID = gameID;
		TalsaRenStaticParameter.GAMECODE=gamecode;
		TalsaRenStaticParameter.UNION_ID = unionID;
		TalsaRenStaticParameter.UNION_SUB_ID = unionSubID;
		// The device ID is worked out again on every init call, not cached here.
		TalsaRenStaticParameter.UUID = UniversalID.getUniversalID(context);
		// The cast makes init a precondition failure for any non-Activity Context: a
		// ClassCastException is thrown at this point, after the static parameters above are
		// already set.
		LM_ctx =(Activity)context;//初始化SDK当前的ctx
		initcallback = iInitCallbackListener;
		
		//广告初始化
		TalsaRenADSetting.adInit(context);
		
		//多语言初始化
		TalsaRenLanguageUtil.init();
		
		Log.i(TAG,"appsflyer初始化");
		
		//多语言包
		TalsaRenStaticParameter.NOTICE_LANAGE_1 = TalsaRenLanguageUtil.getString(context, userLenguage, 1);
		TalsaRenStaticParameter.NOTICE_LANAGE_2 = TalsaRenLanguageUtil.getString(context, userLenguage, 2);
		TalsaRenStaticParameter.NOTICE_LANAGE_3 = TalsaRenLanguageUtil.getString(context, userLenguage, 3);
		TalsaRenStaticParameter.NOTICE_LANAGE_4 = TalsaRenLanguageUtil.getString(context, userLenguage, 4);
		TalsaRenStaticParameter.NOTICE_LANAGE_5 = TalsaRenLanguageUtil.getString(context, userLenguage, 5);
		TalsaRenStaticParameter.NOTICE_LANAGE_6 = TalsaRenLanguageUtil.getString(context, userLenguage, 6);
		TalsaRenStaticParameter.NOTICE_LANAGE_7 = TalsaRenLanguageUtil.getString(context, userLenguage, 7);
		TalsaRenStaticParameter.NOTICE_LANAGE_8 = TalsaRenLanguageUtil.getString(context, userLenguage, 8);
		TalsaRenStaticParameter.NOTICE_LANAGE_9 = TalsaRenLanguageUtil.getString(context, userLenguage, 9);
		TalsaRenStaticParameter.NOTICE_LANAGE_10 = TalsaRenLanguageUtil.getString(context, userLenguage, 10);
		TalsaRenStaticParameter.NOTICE_LANAGE_11 = TalsaRenLanguageUtil.getString(context, userLenguage, 11);
		TalsaRenStaticParameter.NOTICE_LANAGE_12 = TalsaRenLanguageUtil.getString(context, userLenguage, 12);
		TalsaRenStaticParameter.NOTICE_LANAGE_13 = TalsaRenLanguageUtil.getString(context, userLenguage, 13);
		TalsaRenStaticParameter.NOTICE_LANAGE_14 = TalsaRenLanguageUtil.getString(context, userLenguage, 14);
		
		//获取初始化参数
		TalsaRenURLMessage.getUrlMessage(gameLanguage,false);
		//创建数据库
		TalsaRenStaticParameter.db = TalsaRenDBHelper.getInsatnce(context);
		
		// The results of these checks, and of the three below, are only logged. init carries on
		// whatever they return.
		boolean b2=TalsaRenStaticParameter.db.tableIsExist("TABLE_NAME_LEMON_ACCOUNT");
		boolean b3=TalsaRenStaticParameter.db.tableIsExist("TABLE_NAME_LEMON_ACCOUNTTWICE");
		boolean b4=TalsaRenStaticParameter.db.tableIsExist("TABLE_NAME_UNIONCONFIG");

		TalsaRenLogUtil.i(TAG, b2);
		TalsaRenLogUtil.i(TAG, b3);
		TalsaRenLogUtil.i(TAG, b4);
		
		boolean _b2=TalsaRenStaticParameter.db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNT");
		boolean _b3=TalsaRenStaticParameter.db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNTTWICE");
		boolean _b4=TalsaRenStaticParameter.db.tableIsExistNotCreateTable("TABLE_NAME_UNIONCONFIG");

		
		TalsaRenLogUtil.i(TAG, "_:"+_b2);
		TalsaRenLogUtil.i(TAG, "_:"+_b3);
		TalsaRenLogUtil.i(TAG, "_:"+_b4);
		
		//创建交易记录操作类
		TalsaRenStaticParameter.Log_instace = TalsaRenPurchaseLogSaveToFile.getInsatnce(context);
		//创建交易数据库管理类
		TalsaRenStaticParameter.instaceManage = TalsaRenPurchaseLogManager.getInsatnce(context);
		//初始化主线程
		TalsaRenHandlerManage.TalsaRen_HandlerManage(context);
		// gameID must not be null, or equals throws here. The handlers are set up on the line
		// above, so they exist before either branch runs. The init result reaches
		// iInitCallbackListener either through goInit or through the permission utility.
		if(gameID.equals("1920005")||gameID.equals("1921005")){
			//这些游戏不需要申请权限
			goInit(context, iInitCallbackListener);
		}else{
			//申请权限
			TalsaRenLemonPermissionUtils.TalsaRenLemonpermissionutils(context, permissions, iInitCallbackListener);
		}

		
	}
	
	/**
	 * Stores the Application for later use. It is independent of init, and the code shown has no
	 * required order between them.
	 */
	public static void Afinit(Application APPLICATION){
		application=APPLICATION;
	}

	/**
	 * 申请权限后
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 * @param contexts
	 */
	public static void onRequestPermissions(int requestCode, String[] permissions,  int[] grantResults,Context contexts){
		// This repeats the game-ID test from init using the stored GAME_ID, so init must have run
		// first. Both lists must be kept identical, or a permission result would be forwarded for
		// a game that never asked.
		if(!TalsaRenStaticParameter.GAME_ID.equals("1920005")&&!TalsaRenStaticParameter.GAME_ID.equals("1921005")){
			//这些游戏不需要申请权限
			TalsaRenLemonPermissionUtils.onRequestPermissionss(requestCode, permissions, grantResults, contexts);
		}
		
	
	}
	/**
	 * 付费了和等级字段为Appsflyer上标签字段添加设置事件
	 * @param context
	 * @param event
	 * @param map
	 */
	public static void AfEvent(Context context,String event,Map<String, Object> map){//可以在这设置与Appsflyer上标签里等级一样的字段
		// For "roleLevel", an event is sent only when the map's value equals one entry of the
		// comma-separated TalsaRenAdstrack.lever list. The event name is the level followed by the
		// event. For example, lever "10,20" and map {roleLevel=20} send one event named
		// "20roleLevel". If the key is missing or lever is null, nothing is sent. Any other event
		// name is forwarded unchanged.
		if(event.equals("roleLevel")){
			boolean contains = map.containsKey(event);
			if(contains){
				Log.i(TAG, "在Map集合中包含键名"+map.get(event));
				if(TalsaRenAdstrack.lever!=null){
					String lever=TalsaRenAdstrack.lever;
					String[] sourceStrArray=lever.split(",");
					for (int i = 0; i < sourceStrArray.length; i++) {
						// Each entry must be a plain integer. An entry such as " 20" (from "10,
						// 20") makes parseInt throw NumberFormatException.
						int source=Integer.parseInt(sourceStrArray[i]);
						Log.i(TAG, "aaaa"+source);
						// The map value must be an Integer. A Long or String value throws
						// ClassCastException here, and a duplicated level in lever sends the event
						// once per duplicate.
						if(source==((Integer)map.get(event)).intValue()){//如果字段和等级相同，调用Appsflyer设置事件
							Log.i(TAG, "成功");
							AppsFlyerLib.getInstance().trackEvent(context, source+""+event, map);
						}else{
							Log.i(TAG, "失败");
						}
					}
				}
			}
		}else{
			AppsFlyerLib.getInstance().trackEvent(context, event, map);//传递到Appsflyer
		}

	}

	

	/**
	 * 初始化
	 * @param context
	 * @param iInitCallbackListener
	 */
	public static void goInit(Context context, IInitCallbackListener iInitCallbackListener){
		// The advertising ID arrives asynchronously. Nothing here waits for it, so LMGooggleID may
		// still be unset when the ads-track request below starts.
		TalsaRenUtil.getLocalGoogleAdID(context,new TalsaRenUtil.LMgetLocalGoogleAdIdListener() {
			
			@Override
			public void onComplete(int code, String ID) {
				TalsaRenStaticParameter.LMGooggleID=ID;
				TalsaRenLogUtil.i(TAG, "此时初始化拿到的googleID："+TalsaRenStaticParameter.LMGooggleID);
			}
		});
		// iInitCallbackListener is handed on, and the init result is reported from this call
		// rather than from goInit itself.
		TalsaRenAdstrack.initGet_adsTrack(context, TalsaRenStaticParameter.GAME_ID, TalsaRenStaticParameter.UNION_ID, TalsaRenStaticParameter.ActionNameOpen, iInitCallbackListener);
		
	
	}

	
	public static void lemonSDKonstart(Context context){
	
	}
	public static void lemonSDKonRestart(Context context){
		TalsaRenLogUtil.i(TAG, "lemonSDKonRestart");
		// The permission check is repeated on restart only while misRequirePermission is set,
		// using the stored askedPermissions.
		if(TalsaRenStaticParameter.misRequirePermission){
			TalsaRenLemonPermissionUtils.ConfirmPermission(TalsaRenStaticParameter.askedPermissions, context);
		}
	}
	public static void lemonSDKonStop(Context context){
		TalsaRenLogUtil.i(TAG, "lemonSDKonStop");
	}
	public static void lemonSDKonPause(Context context){
		TalsaRenLogUtil.i(TAG, "lemonSDKonPause");
	}
	public static void lemonSDKonResume(Context context){
		TalsaRenLogUtil.i(TAG, "lemonSDKonResume");
	    
	}
	public static void lemonSDKonActivityResult(int requestCode, int resultCode, Intent data){
		TalsaRenLogUtil.i(TAG, "lemonSDKonActivityResult");
	}
	/**
	 * removeCallbacksAndMessages(null) drops every pending message and runnable on each handler.
	 * Setting db and mHelper to null means any later use needs init or the purchase path to create
	 * them again. An exception at any step ends the cleanup there without being reported.
	 */
	public static void lemonSDKonDestory(Context context){
		TalsaRenLogUtil.i(TAG, "lemonSDKonDestory");
		TalsaRenLogUtil.i(TAG, "当前的activity："+context);
		try{
			TalsaRenLogUtil.i(TAG, "开始进入onDestroy()方法");
			if(TalsaRenStaticParameter.TalsaRenHandler!=null){
				TalsaRenStaticParameter.TalsaRenHandler.removeCallbacksAndMessages(null);
			}
			if(TalsaRenStaticParameter.TalsaRenHandlerStart!=null){
				TalsaRenStaticParameter.TalsaRenHandlerStart.removeCallbacksAndMessages(null);
			}
			if(TalsaRenStaticParameter.TalsaRenHandlerResume!=null){
				TalsaRenStaticParameter.TalsaRenHandlerResume.removeCallbacksAndMessages(null);
			}
			if(TalsaRenStaticParameter.mSpinner!=null){
				TalsaRenStaticParameter.mSpinner = null;//清空mSpinner的值
			}
			if(TalsaRenStaticParameter.mSpinner_googleplay!=null){
				TalsaRenStaticParameter.mSpinner_googleplay = null;//清空mSpinner的值
			}
			//关闭数据库
			if(TalsaRenStaticParameter.db!=null){
				TalsaRenStaticParameter.db.close();
				TalsaRenStaticParameter.db =null;

			}
			if(TalsaRenStaticParameter.mHelper!=null){
				TalsaRenStaticParameter.mHelper.dispose();
				TalsaRenStaticParameter.mHelper = null;
			}
		}catch(Exception e){
			
		}
		
	}
	//////////////////////////////////////////////////////////////////
	
	public static boolean isLogin(){
		// Login is judged only by the stored token. A null or empty token gives false, and any
		// other value gives true, without checking it with the server.
		Boolean is_login=false;
		if(TalsaRenStaticParameter.LOGIN_AUTH_TOKEN==null||TalsaRenStaticParameter.LOGIN_AUTH_TOKEN.equals("")){
			is_login=false;
		}else{
			is_login=true;
		}
		return is_login;
	}
	
	/************************************************************
	 * 集成的用户中心
	 ***********************************************************/
	/**
	 * @param context 环境上下文
	 * @param lemonloginCenterListener 集成用户中心回调<br>
	 * */
	public static void lemonLoginCenter(Context context,ILemonLoginCenterListener lemonloginCenterListener){
		// The listener is stored before the message is posted so the handler can reach it.
		// TalsaRenHandler is used without a null check, so it must exist before this call.
		iLemonLoginCenterListener = lemonloginCenterListener;
		// The Activity context travels in msg.obj, so the handler runs on the thread it was
		// created for. The result is reported through iLemonLoginCenterListener.
		Message msg=new Message();
		msg.what=8;
		msg.obj=context;
		TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
		
	}
	
	
	/**
	 * @param context 环境上下文
	 * @param event_code 事件id
	 * @param iLemonAddEventLogListener 给研发返回结果
	 */
	public static void lemonAddEvent(Context context,int event_code,ILemonAddEventLogListener iLemonAddEventLogListener){
		// The event code and listener are passed straight through; the result is reported by
		// TalsaRenAddEventLog, not by this method.
		TalsaRenAddEventLog.talsaRenAddEventLog(context, event_code,iLemonAddEventLogListener);
		

	}

	/************************************************************
	 * Google 内购
	 ***********************************************************/
	public static void LemonPurchase(Context context,
			String pay_ext,String productId,String serverId,IPurchaseListener iPurchaseListener) {
		TalsaRenLogUtil.i(TAG, "开始调用LemonPurchase方法");
		// purchase_type must be non-null or isEmpty throws. When it is empty, only a log line is
		// written and iPurchaseListener is never called. "iap" selects the in-app screen, and any
		// other non-empty value selects the web page.
		if (!TalsaRenAdstrack.purchase_type.isEmpty()) {
			if (TalsaRenAdstrack.purchase_type.equals("iap")) {
				TalsaRenLogUtil.i(TAG, "选择了google充值");
				googlePlayV3(context, pay_ext, productId,serverId, iPurchaseListener);
			} else {
				TalsaRenLogUtil.i(TAG, "选择了web充值");
				// The web path casts context to Activity, so a non-Activity context fails here but
				// not on the "iap" path.
				webPurchase((Activity) context, pay_ext, productId, serverId,iPurchaseListener);
			}
		}else{
			TalsaRenLogUtil.i(TAG, "缺少purchase_type参数");
		}
	}
	//google支付
	public static void googlePlayV3(Context context,
			String pay_ext,String productId,String serverId,IPurchaseListener iPurchaseListener) {
		TalsaRenLogUtil.i(TAG, "开始调用googlePlayV3()方法");
		TalsaRenLogUtil.i(TAG, "被研发传进来的context对象："+context);
		TalsaRenLogUtil.i(TAG, ">>>>>>>>>>>>");
		TalsaRenLogUtil.i(TAG, "开始调用google界面充值.");
		// The listener is stored before the purchase Activity starts so that the screen can report
		// its result through PURCHASE_LISTENER.
		PURCHASE_LISTENER = iPurchaseListener;
		Intent intent = new Intent(context, TalsaRenGooglePlayV3Activity.class); 
		intent.putExtra("productId", productId);
		intent.putExtra("pay_ext", pay_ext);
		intent.putExtra("serverId", serverId);
		// The three purchase values are passed as string extras. The result arrives later and
		// asynchronously, not as a return value.
		context.startActivity(intent);
	}

	/************************************************************
	 * 充值页面
	 ***********************************************************/
	// 跳转充值页面
	public static void webPurchase(Activity context, String pay_ext,String item, String server_id,IPurchaseListener iPurchaseListener) {
		PURCHASE_LISTENER = iPurchaseListener;
	    // These device values are looked up fresh for each purchase and sent as query parameters
	    // with the order data.
	    String mcc=TalsaRenUtil.getLocalSimOperator(context);
	    String network=TalsaRenUtil.getLocalNetwordTypeName(context);
	    String mac=TalsaRenUtil.getLocalMacAddress(context);
		Bundle parameters = new Bundle();
		parameters.putString("item", item);
		parameters.putString("pid", TalsaRenStaticParameter.GAME_ID);
		parameters.putString("sid", server_id);
		parameters.putString("mcc", mcc);
		parameters.putString("mac", mac);
		parameters.putString("network", network);
		parameters.putString("pay_ext", pay_ext);
		parameters.putString("field_expand_type", "ttime");
		parameters.putString("v","Android2.1.0");
		parameters.putString("union_id", TalsaRenStaticParameter.UNION_ID);
		parameters.putString("child_union_id",TalsaRenStaticParameter.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRenStaticParameter.GAMECODE);
		parameters.putString("lang", TalsaRenStaticParameter.GAME_LANG);  //游戏语言
		parameters.putString("user_lang",TalsaRenStaticParameter.USER_LANG);  //用户语言
		// uid and token are joined unencoded in front of the encoded Bundle. For example, base B,
		// uid 7 and token abc give "B?uid=7&token=abc&jumpto=/pay/mpay&item=…". A token with & or
		// = would therefore split into extra parameters.
		String purchase_url =TalsaRenURLMessage.WEB_USERCENTER_URL+"?uid="+TalsaRenStaticParameter.LOGIN_AUTH_USERID+"&token="+TalsaRenStaticParameter.LOGIN_AUTH_TOKEN+"&jumpto=/pay/mpay&"+TalsaRenUtil.encodeUrl(parameters);
		// 不记录带token的完整地址
		TalsaRenLogUtil.i(TAG, "purchase_url:" + TalsaRenURLMessage.WEB_USERCENTER_URL);
		Intent intent = new Intent(context,TalsaRenWebviewPurchase.class);
		intent.putExtra("purchase_url", purchase_url);
		context.startActivity(intent);
	}

	/************************************************************
	 * 用户中心页面
	 ***********************************************************/
	// 跳转用户页面
	public static void webPersonCenter(Context context,IWebPersonCenterListener iWebperson_CenterListener) {
		// The listener is stored before the page opens so that TalsaRenWebviewPersonCenter can
		// report through web_Person_CenterListener.
		web_Person_CenterListener = iWebperson_CenterListener;
		TalsaRenUtil.getLocalNetwordTypeName(context);
		Bundle parameters = new Bundle();
		parameters.putString("user_id", TalsaRenStaticParameter.LOGIN_AUTH_USERID);
		parameters.putString("field_expand_type", "ttime");
		parameters.putString("safe_code", TalsaRenStaticParameter.UUID);
		// Only user_id, field_expand_type and safe_code are sent, all through encodeUrl, with no
		// token. The device ID from init serves as safe_code, so init must have run.
		String personcenter_url = TalsaRenURLMessage.WEB_USERCENTER_URL+"?"+TalsaRenUtil.encodeUrl(parameters);
		Intent intent = new Intent(context,TalsaRenWebviewPersonCenter.class);
		intent.putExtra("personcenter_url", personcenter_url);
		context.startActivity(intent);
	}
	

	/**
	 * 集成的用户中心
	 */
	public interface ILemonLoginCenterListener{
		public void onComplete(String user_type,int state_code,String error_msg,String user_Id);
	}
	
	/**
	 * 权限申请结果
	 *
	 */
	public interface IPermissions{
		public void onComplete(int code);
	}
	
	/**
	 * Callers of a request receive the status code, the raw response and a content string on
	 * success. Each of the three I/O failure kinds has its own method.
	 */
	public interface IRequestListener {
		public void onComplete(int code, String responseStr, String content);

		public void onIOException(IOException e);

		public void onFileNotFoundException(FileNotFoundException e);

		public void onMalformedURLException(MalformedURLException e);
	}
	
	/**
	 * Same failure methods as IRequestListener, but success carries only the response string.
	 */
	public interface IRequestWithoutTicketListener {
		public void onComplete(String responseStr);
		public void onIOException(IOException e);
		public void onFileNotFoundException(FileNotFoundException e);
		public void onMalformedURLException(MalformedURLException e);
	}
//IPay
	public interface IPurchaseListener {
		public void onComplete(int code, String description);
	}
//ILogin
	public interface ILoginListener {
		public void onComplete(int state_code,String auth_token,String user_id);
	}
	/**
	 * 登出
	 *
	 */
	public interface ILogoutListener {
		public void onComplete(int state_code,String error_msg);
	}

	/**
	 * Success gives a parsed TalsaRenTicket, so this listener alone adds a JSON parse failure
	 * callback.
	 */
	public interface ITicketRequestListener {
		public void onComplete(TalsaRenTicket lemonticket);
		public void onIOException(IOException e);
		public void onFileNotFoundException(FileNotFoundException e);
		public void onMalformedURLException(MalformedURLException e);
		public void onJSONException(JSONException e);
	}

	/**
	 * Passed to init, kept in initcallback, and handed on to the permission or ads-track step that
	 * reports the init outcome.
	 */
	public interface IInitCallbackListener {
		public void onComplete(int intcode,String strdescription);
	}

	public interface ITWRequestListener {
		public void onComplete(int code, String responseStr, String content);
		public void onIOException(IOException e);
		public void onFileNotFoundException(FileNotFoundException e);
		public void onMalformedURLException(MalformedURLException e);
	}

	public interface IRequestUploadListener {
		public void onComplete(int code, String responseStr);

	}

	/**
	 * 获取用户协议返回列表
	 *
	 */
	public interface  IUseragreeListener{
		public void oncomplete(int state_code,String url);
	}
	/**
	 * 用户中新返回结果
	 *
	 */
	public interface IWebPersonCenterListener {
		public void oncomplete(int state_code,String error_msg);
	}
	/**
	 * 上传结果
	 *
	 */
	public interface IRequestUploadFbListener {
		public void onComplete(String responseStr);
	}
	/**
	 * 集成的事件
	 *
	 */
	public interface ILemonAddEventLogListener {
		public void onComplete(int intcode,String strdescription);
	}

}
