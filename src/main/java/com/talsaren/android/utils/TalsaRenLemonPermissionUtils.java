/*
 * Gates the start of TalsaRen initialisation behind a stored user-agreement flag and a set of
 * runtime permissions. When the flag is already saved it checks the permissions and either
 * requests them or calls goInit; otherwise it first runs TalsaRenPermissions and does the same
 * only after code 0, saving the flag once everything is granted. The hosting Activity must pass
 * its request results to onRequestPermissionss, which counts denials through CheckPermissions and
 * then either asks again through a dialog or sends the user to the app's settings screen. Progress
 * is shared through static fields of TalsaRenStaticParameter, and every context passed in must be
 * an Activity.
 */
package com.talsaren.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenPermissions;
import com.talsaren.android.TalsaRenStaticParameter;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;

/**
 * 允许授予权限工具
 */
public class  TalsaRenLemonPermissionUtils {

	public static void TalsaRenLemonpermissionutils(final Context context, final String[] permissions,
                                                     final TalsaRen.IInitCallbackListener initcallback) {
		// A true flag means agreement was saved earlier, so the TalsaRenPermissions step is
		// skipped.
		boolean flag=TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context);
		if(flag){
			// With an empty array the loop body never runs, so checkedPermissionState keeps
			// whatever value an earlier call left there.
			TalsaRenStaticParameter.askedPermissions=permissions;
			// The loop stops at the first permission not granted yet, so the check below asks for
			// all of them when any one is missing.
			for (String permission:permissions){
				TalsaRenStaticParameter.checkedPermission=permission;
				// 判断是否已经赋予权限
				TalsaRenStaticParameter.checkedPermissionState = ContextCompat.checkSelfPermission(context, TalsaRenStaticParameter.checkedPermission);
				if (TalsaRenStaticParameter.checkedPermissionState != PackageManager.PERMISSION_GRANTED) break;
			}
			// Below Android M no runtime request is made and init starts at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (TalsaRenStaticParameter.checkedPermissionState != PackageManager.PERMISSION_GRANTED) {//表示未授权
					// context must be an Activity or this cast throws.
					ActivityCompat.requestPermissions(((Activity)context),permissions,TalsaRenStaticParameter.REQUEST_CODE_ASK_CALL_PHONE);
				}else{
					TalsaRen.goInit(context,initcallback);
				}
			}else{
				TalsaRen.goInit(context,initcallback);
			}
		}else{


			// Only code 0 continues; any other code neither requests permissions nor starts init.
			TalsaRenPermissions.talsaRenPermissions(context,new TalsaRen.IPermissions(){
					@Override
					public void onComplete (int code){
						if (code==0){
					TalsaRenStaticParameter.askedPermissions=permissions;
					for (String permission:permissions){
						TalsaRenStaticParameter.checkedPermission=permission;
						// 判断是否已经赋予权限
						TalsaRenStaticParameter.checkedPermissionState = ContextCompat.checkSelfPermission(context, TalsaRenStaticParameter.checkedPermission);
						if (TalsaRenStaticParameter.checkedPermissionState != PackageManager.PERMISSION_GRANTED) break;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if ( TalsaRenStaticParameter.checkedPermissionState != PackageManager.PERMISSION_GRANTED) {//表示未授权
						ActivityCompat.requestPermissions(((Activity)context),permissions,TalsaRenStaticParameter.REQUEST_CODE_ASK_CALL_PHONE);
					}else{
						// The flag is saved here only when nothing needed asking; after a request,
						// CheckPermissions saves it instead.
						TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(context,true);
						TalsaRen.goInit(context,initcallback);
					}
				}else{
						TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(context,true);
						TalsaRen.goInit(context,initcallback);
					}
				}
			}
			});

		}
	}
	/**
	 * Only REQUEST_CODE_ASK_CALL_PHONE is handled and other request codes are ignored.
	 */
	public static void onRequestPermissionss (int requestCode, String[] permissions, int[] grantResults, Context context){
		switch (requestCode) {
			case TalsaRenStaticParameter.REQUEST_CODE_ASK_CALL_PHONE: {
				// Check Permissions
				int deny = CheckPermissions(permissions,grantResults,context);
				if (deny > 0) {
					//申请失败，可再次提示用户
					String[] needPermissions = new String[deny];
					int j = 0;
					boolean isNolongerShowPermission = false;
					for (int i = 0; i < grantResults.length; i++) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
						needPermissions[j++] = permissions[i];
						// A false result for a denied permission sends the flow to the settings
						// dialog, so a partly filled needPermissions is never passed on.
						if (!ActivityCompat.shouldShowRequestPermissionRationale(((Activity)context),permissions[i])) { // 拒绝“不再提示”
							isNolongerShowPermission = true;
							break;
						}
					}
					if (isNolongerShowPermission) {  //不再提示后再次弹出提示框，引导去设置点击允许
						showPermissionsAlert(context);
					}else{  //再次弹出 是否需要允许所有权限的 dialog
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setMessage("很抱歉，需要允許所有權限才能正常進行遊戲\n" +
								"※電話權限僅使用在客戶補償及客戶服務中的資訊收集\n" +
								"※SD卡權限僅用於存取程式資料\n" +
								"※麥克風用於遊戲中語音聊天功能");
						// The re-request uses the same code, so its result returns to this method.
						alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//弹出一个系统弹出dialog,让用户重新点击“是”
								ConfirmPermission(needPermissions,context);
							}
						});
						alert.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The activity is finished first, then the whole process exits.
								if(!((Activity)context).isFinishing())((Activity)context).finish();
								System.exit(0);
							}
						});
						AlertDialog dialog = alert.create();
						// Touches outside the dialog do not dismiss it, so the user is pushed to
						// pick a button.
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				}
				break;
			}

		}
	}


	public static void ConfirmPermission (String[] needPermissions,Context context){
		// Only the still-denied permissions are asked for again.
		ActivityCompat.requestPermissions(((Activity) context), needPermissions, TalsaRenStaticParameter.REQUEST_CODE_ASK_CALL_PHONE);
	}
	/**
	 * When nothing is denied, this also saves the agreement and starts init with
	 * TalsaRen.initcallback, not a callback passed in. An empty result array, as from a cancelled
	 * request, counts as zero denials and so starts init.
	 */
	private static int CheckPermissions (String[] permissions, int[] grantResults, Context context){
		int deny = 0;
		// Every entry that is not PERMISSION_GRANTED counts, however many there are.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				deny++;
			}
		}
		if (deny == 0) {
			// Clears the flag that startAppSettings sets to true.
			TalsaRenStaticParameter.misRequirePermission = false;
			TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(context,true);
			TalsaRen.goInit(context, TalsaRen.initcallback);
		}
		return deny;
	}

	/**
	 * Used when a denied permission returned false from shouldShowRequestPermissionRationale,
	 * where asking again would show no system prompt.
	 */
	private static void showPermissionsAlert (final Context context){
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage("很抱歉，需要允許所有權限才能正常進行遊戲\n" +
				"※電話權限僅使用在客戶補償及客戶服務中的資訊收集\n" +
				"※SD卡權限僅用於存取程式資料\n" +
				"※麥克風用於遊戲中語音聊天功能");
		alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAppSettings(context);
			}
		});
		alert.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!((Activity)context).isFinishing())((Activity)context).finish();
				System.exit(0);
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	// 启动应用的设置
	private static void startAppSettings (Context context){
		// Set to true before leaving for settings; CheckPermissions sets it back to false once
		// every permission is granted.
		TalsaRenStaticParameter.misRequirePermission = true;
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package" URI with this app's own package name opens its details page.
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		context.startActivity(intent);
	}

}
