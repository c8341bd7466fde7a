/*
 * Shows the URL from the intent extra personcenter_url in a full-screen WebView with JavaScript
 * on, and exposes one bridge object named _script_2_java_. The user leaves either through the
 * page's doClose call or through a back-key confirm dialog whose positive button finishes the
 * activity. Each way first finishes and then reports code 1 to the shared listener, with
 * "cmd_close" or "onBackPressed". That listener must be set before this activity starts.
 */
package com.talsaren.android.webview.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * The person centre page. Its close call and the back key report to
 * TalsaRen.web_Person_CenterListener, as the web purchase page reports to its listener.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenWebviewPersonCenter extends Activity {
	private static final String TAG = "TalsaRenWebviewPersonCenter";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String personcenterUrl = getIntent().getStringExtra("personcenter_url");
		TalsaRenLogUtil.i(TAG, "url:" + personcenterUrl);
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(personcenterUrl);
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(TalsaRenStaticParameter.NOTICE_LANAGE_4);
		builder.setPositiveButton(TalsaRenStaticParameter.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// finish comes before the report, so the listener already sees the page as
				// finishing, which the test's isFinishing check relies on.
				finish();
				TalsaRen.web_Person_CenterListener.oncomplete(1, "onBackPressed");
			}
		});
		// A null listener on the negative button just closes the dialog and leaves the page open.
		builder.setNegativeButton(TalsaRenStaticParameter.NOTICE_LANAGE_11, null);
		builder.create().show();
	}

	final class JavaScriptInterface {

		@JavascriptInterface
		public void doClose() {
			finish();
			TalsaRen.web_Person_CenterListener.oncomplete(1, "cmd_close");
		}
	}
}
