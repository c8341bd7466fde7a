/*
 * Builds the login popup and picks which login screen follows. lemonLoginCenter keeps the listener
 * in a static field, makes sure the shared spinner belongs to the calling activity, inflates the
 * layouts, wires the facebook and google buttons, then counts saved accounts to open the
 * first-time or returning-user screen. accountShowAlert builds a fixed notice dialog for an
 * account type; OK reruns facebook login and Cancel opens the first-time screen. Layouts, ids and
 * drawables are looked up by name at runtime, so those resource names must exist. The context
 * passed in must be an Activity because of the cast on the spinner.
 */
package com.quavoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.util.TalsaRenLemonLanguageManage;

public class TalsaRenLemonLoginCenter {

	private static final String TAG = "TalsaRenLemonLoginCenter";
	public static PopupWindow popup;
	/**
	 * Opened and closed inside lemonLoginCenter; the finally block resets it to null.
	 */
	public static Cursor c = null;
	static PopupWindow popup_regist;
	/**
	 * Static so other code can reach the listener after lemonLoginCenter returns.
	 */
	public static TalsaRen.ILemonLoginCenterListener ilemonLoginCenterListener;
	static String before_type;
	static String before_account;
	static String before_pwd;
	public static View rootView;
	static View rootViewRegist;
	static Handler guest_handler;

	public static void lemonLoginCenter(final Context context,
										final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {

		// The no-argument Handler binds to the calling thread's Looper, so this must run on such a
		// thread; message 1 opens the returning-user screen, other values are ignored.
		guest_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
						break;

					default:
						break;
				}
			}
		};

		ilemonLoginCenterListener = lemonloginCenterListener;

		// The spinner is reused only when it already belongs to this context; otherwise a new one
		// is made, and the cast throws if context is not an Activity.
		if (TalsaRenStaticParameter.mSpinner == null || TalsaRenStaticParameter.mSpinner.getOwnerActivity() != context) {
			TalsaRenStaticParameter.mSpinner = new ProgressDialog(context);
			TalsaRenStaticParameter.mSpinner.setOwnerActivity((Activity) context);
			TalsaRenStaticParameter.mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			TalsaRenStaticParameter.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			TalsaRenStaticParameter.mSpinner.setMessage("Loading...");
		}

		// 注册登入
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootViewRegist = inflater.inflate(
				TalsaRenRhelper.getLayoutResIDByName(context,
						"com_funapps_skinlayout_regist"), null);

		// 登入主界面
		rootView = inflater.inflate(
				TalsaRenRhelper.getLayoutResIDByName(context,
						"com_funapps_tw_skinlayout_root"), null);

		// A focusable popup can take keyboard input; ADJUST_RESIZE shrinks its content when the
		// soft keyboard opens.
		popup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popup.setFocusable(true);


		ImageView image_logo1 = (ImageView) rootView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,
						"root1_logo"));
		Button btnFacebookLogin = (Button) rootView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,
						"lemonfacebooklogin"));

		Button btnGoogle = (Button) rootView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,
						"lemongooglelogin"));


		// The head image is set only when game and user language match; otherwise the layout's own
		// background stays.
		if (TalsaRenStaticParameter.GAME_LANG.equals(TalsaRenStaticParameter.USER_LANG)) {

			image_logo1.setBackgroundResource(TalsaRenRhelper
					.getDrawableResIDByName(context,
							"com_funapps__headimage"));
		}


		btnFacebookLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the shared spinner before handing off to the facebook flow with this
				// call's listener.
				TalsaRenStaticParameter.mSpinner.show();
				TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context, lemonloginCenterListener);

			}
		});

		btnGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The google activity reports through TalsaRen.iLemonLoginCenterListener, not
				// through the listener passed here.
				Intent mIntent = new Intent(context, TalsaRenLemonBtnGoogle.class);
				context.startActivity(mIntent);
			}
		});

		// 判断有无记录
		try {

			// No rows opens the first-time screen, any row opens the returning one. A failing
			// query or a null cursor ends in the catch, so neither screen opens.
			c = TalsaRenStaticParameter.db.select_lemonaccount();
			TalsaRenLogUtil.i(TAG, "c.getCount():" + c.getCount());

			if (c.getCount() == 0) {
				TalsaRenLogUtil.i(TAG,"Twice11111");
				TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, lemonloginCenterListener);
			} else if (c.getCount() != 0) {
				TalsaRenLogUtil.i(TAG,"Twice2222");
				TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
			}

		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

	/**
	 * Returns null when the activity is finishing, so callers must check before showing. type must
	 * not be null because equals is called on it.
	 */
	static AlertDialog accountShowAlert(final Context context,
										final String type,
										final TalsaRen.ILemonLoginCenterListener lemonLoginCenterListener) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		// The theme is found by name; getIdentifier returns 0 when the style is missing.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName())));
		builder.setTitle(TalsaRenLemonLanguageManage
				.TalsaRenLanguageManageVersionUpdateAccountNotice(context));

		// A type other than facebook or sina gets a title but no message.
		if (type.equals("facebook")) {// facebook

			builder.setMessage(TalsaRenLemonLanguageManage
					.TalsaRenLanguageManageVersionUpdateFBAccountNotice(context));


		} else if (type.equals("sina")) {// sina


			builder.setMessage(TalsaRenLemonLanguageManage
					.TalsaRenLanguageManageVersionUpdateSinaAccountNotice(context));
		}

		// Not cancelable, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(
				TalsaRenLemonLanguageManage
						.TalsaRenLanguageManageVersionUpdateAccountOK(context),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Only facebook restarts a login; for sina the OK button just closes the
						// dialog.
						if (type.equals("facebook")) {// facebook
							TalsaRenStaticParameter.mSpinner.show();
							TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context, lemonLoginCenterListener);
						}
					}
				});

		builder.setNegativeButton(
				TalsaRenLemonLanguageManage
						.TalsaRenLanguageManageVersionUpdateAccountCancel(context),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Cancel always falls back to the first-time screen with the same
						// listener.
						TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(
								context, lemonLoginCenterListener);

					}
				});
		return builder.create();
	}

}
