/*
 * Logs the user out by deleting stored account rows and clearing the static login token and user
 * id, then reads the account table back to check the deletion. The listener gets code 0 when no
 * name and no password were read, and code 1 otherwise or on any exception.
 */
package com.quavoto;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

public class TalsaRenLemonLogout {
	private static final String TAG = "TalsaRenLemonLogout";
	/**
	 * These three fields are shared across calls and keep the values of the last row read.
	 */
	private static String logout_type;		/** 快速登录信息                      */
	private static String logout_name;		/** 快速登录名称                      */
	private static String logout_pwd;		/** 快速登陆密码                      */
	/**
	 * 注销
	 * 
	 * */
	public static void logout(Context context, final TalsaRen.ILogoutListener Logout_Listener) {
		TalsaRenStaticParameter.db.delete_lemonaccount();
		TalsaRenStaticParameter.db.delete_lemonaccountTwice();
		TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = "";
		TalsaRenStaticParameter.LOGIN_AUTH_USERID = "";

		Cursor db_account = null;
		// Reset first so values left over from an earlier call cannot turn this check into a
		// failure.
		logout_type = logout_name = logout_pwd = null;
		try {
			db_account = TalsaRenStaticParameter.db.select_lemonaccount_Cursor();
			// The inner while loop reads every row on the first pass, so later passes read
			// nothing. A count of zero skips reading entirely.
			for (int i = 0; i < db_account.getCount(); i++) {
				if (db_account != null) {
					while (db_account.moveToNext()) {
						int nameColumnIndex_type = db_account.getColumnIndex("type");
						int nameColumnIndex_name = db_account.getColumnIndex("account");
						int nameColumnIndex_pwd = db_account.getColumnIndex("pwd");
						logout_type = db_account.getString(nameColumnIndex_type);
						logout_name = db_account.getString(nameColumnIndex_name);
						logout_pwd = db_account.getString(nameColumnIndex_pwd);
						Log.d(TAG, logout_type);
						Log.d(TAG, logout_name);
					}
				} 
			}
			// For example, if one row survived the delete with a non-null account, that name is
			// set here and code 1 is reported.
			if (logout_name == null && logout_pwd == null) {
				Logout_Listener.onComplete(0, "注销成功");
			}else{
				Logout_Listener.onComplete(1, "注销失败");
			}
		} catch (Exception ex) {
			TalsaRenExceptionUtil.handle(ex);
			// A null cursor also lands here, because calling getCount on it throws.
			Logout_Listener.onComplete(1, "注销失败");
		} finally {
			if(db_account != null) db_account.close();
		}
	};
}
