package com.talsaren.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * Shows the full-screen permission notice. It can only be closed through its image.
 */
public class TalsaRenPermissions {

	private static final String TAG = "TalsaRenPermissions";
	/**
	 * One dialog is shared across calls. It is built for the Activity it is given and reused while
	 * that Activity asks again.
	 */
	public static Dialog rootView = null;
	public static void talsaRenPermissions(Context context,TalsaRen.IPermissions lemonloginCenterListener){
	
		// 背景
		if (rootView == null || rootView.getOwnerActivity() != context) {
			// The dialog is created on the first call and for each new Activity. Later calls from
			// the same Activity reset its content view on the same instance.
			rootView = new Dialog(context, TalsaRenRhelper.getStyleableResIDByName(context, "my_dialog"));
			rootView.setOwnerActivity((Activity) context);
		}
		// 设置dialog背景不可以取消
		rootView.setCancelable(false);
		rootView.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_permissions"));
		//动态修改布局
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = rootView.getWindow().getAttributes();
		// Sized to the whole default display.
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		rootView.getWindow().setAttributes(lp);
		// The layout must contain a view with id "imageview", or setting the click listener below
		// fails.
		ImageView imageview=(ImageView)rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "imageview"));
		rootView.show();
		imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rootView.dismiss();
				// The listener must be non-null. It always receives code 0 after the dialog is
				// dismissed.
				lemonloginCenterListener.onComplete(0);
			}
		});

	}
	
	/**
	 * Resizes the shared dialog to 80% of the display in either orientation. For example, a
	 * 1920x1080 landscape display gives 1536x864. rootView must already exist, so
	 * talsaRenPermissions must run first. Other orientation values leave the size unchanged.
	 */
	protected static void lemonSetNoticeViewWidthHeight(Context context) {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			TalsaRenLogUtil.i(TAG, "当前是横屏");
			WindowManager wm = ((Activity) context).getWindowManager();
			Display d = wm.getDefaultDisplay();
			Window dialogWindow = rootView.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height = (int)(d.getHeight() * 0.8);   //高度设置为屏幕的0.8
			lp.width = (int)(d.getWidth() *0.8);
			lp.alpha = 1.0f;          //设置本身透明度
			dialogWindow.setAttributes(lp);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			TalsaRenLogUtil.i(TAG, "当前是竖屏");
			WindowManager wm = ((Activity) context).getWindowManager();
			Display d = wm.getDefaultDisplay();
			Window dialogWindow = rootView.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height = (int)(d.getHeight() * 0.8);   //高度设置为屏幕的0.8
			lp.width = (int)(d.getWidth() *0.8);
			lp.alpha = 1.0f;          //设置本身透明度
			dialogWindow.setAttributes(lp);
		}
	}

}
