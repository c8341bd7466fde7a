package com.quavoto.useragree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * The user agreement notice shown after a login. Agreeing stores the user's flag, so the notice
 * does not show again for that user.
 */
public class TalsaRenUserAgree {
	private static final String TAG = "TalsaRenUserAgree";

	public static void talsaRenUserAgreeNotice_atLogin(final Context context, final String userid) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("用戶協議");
				builder.setMessage("歡迎進入遊戲！繼續遊戲即表示您已閱讀並同意用戶協議與隱私權政策。");
				builder.setCancelable(false);
				builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(context, userid, true);
						TalsaRenLogUtil.i(TAG, "用户同意协议：" + userid);
					}
				});
				builder.show();
			}
		});
	}
}
