/*
 * A non-cancelable dialog that holds back the result of a login until the binding page is done.
 * The constructor keeps every argument. onCreate loads the user centre at the binding path for
 * this userid and the shared LOGIN_AUTH_TOKEN. The page's script ends the dialog through the
 * _script_2_java_ bridge, and either bridge call runs done. done dismisses the dialog, stores the
 * account through TalsaRenLemonLogin.Datastorage and only then passes type, code, message and data
 * to the listener.
 */
package com.talsaren.android.webview.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavoto.authorization.TalsaRenLemonLogin;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.unionconfig.constant.TalsaRenURLMessage;

/**
 * The user centre's mobile-binding page, offered after a login of an account without a mobile.
 * When the page closes or finishes, the account is stored and the login is reported.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenMobileBind extends Dialog {
	private static final String TAG = "TalsaRenMobileBind";
	/**
	 * The login reply and credentials, held until the page ends and then passed unchanged to
	 * Datastorage and the listener.
	 */
	private final String dbtype, type, userid, username, usernames, userpwd, message, data;
	private final int code;
	private final TalsaRen.ILemonLoginCenterListener listener;

	public TalsaRenMobileBind(Activity context, String dbtype, String type, String userid, String username, String usernames,
			String userpwd, int code, String message, String data, TalsaRen.ILemonLoginCenterListener listener) {
		super(context);
		this.dbtype = dbtype;
		this.type = type;
		this.userid = userid;
		this.username = username;
		this.usernames = usernames;
		this.userpwd = userpwd;
		this.code = code;
		this.message = message;
		this.data = data;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key cannot close this dialog, so the user cannot skip storing and reporting the
		// login.
		setCancelable(false);
		WebView webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The values go into the query as they are, with no encoding. For example:
		// uid=1001&token=abc&jumpto=/user/bindmobile. The token is read when the dialog is
		// created, not when it was constructed.
		webView.loadUrl(TalsaRenURLMessage.WEB_USERCENTER_URL + "?uid=" + userid + "&token="
				+ TalsaRenStaticParameter.LOGIN_AUTH_TOKEN + "&jumpto=/user/bindmobile");
	}

	/** The page is done, bound or not: store the account and report the login. */
	private void done(String how) {
		TalsaRenLogUtil.i(TAG, how);
		// Dismisses first, so the page is gone before the account is stored and the listener is
		// told. The order is the same for both bridge calls.
		dismiss();
		TalsaRenLemonLogin.Datastorage(getContext(), dbtype, userid, username, usernames, userpwd);
		listener.onComplete(type, code, message, data);
	}

	final class JavaScriptInterface {

		@JavascriptInterface
		public void doClose() {
			done("cmd_close");
		}

		@JavascriptInterface
		public void doFinish(String result) {
			// The page's result text only goes to the log. Whether or not a mobile was bound, the
			// login reported is the one passed in.
			done("cmd_finish " + result);
		}
	}
}
