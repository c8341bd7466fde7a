package com.talsaren.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Resource lookups by name for the verification dialog, and the full-screen dialog that holds it.
 */
public class TalsaRenResourceFinder {

	public static int getDiyLayoutID(Context context, String name) {
		return TalsaRenRhelper.getLayoutResIDByName(context, name);
	}

	public static int getDiyID(Context context, String name) {
		return TalsaRenRhelper.getIdResIDByName(context, name);
	}

	/**
	 * A dialog holding the view, sized to the screen, themed by the style of that name when the
	 * package has one.
	 */
	public static Dialog getScareenSize(Context context, View view, String styleName) {
		int style = TalsaRenRhelper.getStyleableResIDByName(context, styleName);
		Dialog dialog = style != 0 ? new Dialog(context, style) : new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
}
