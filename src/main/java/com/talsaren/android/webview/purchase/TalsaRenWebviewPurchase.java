/*
 * Shows a purchase web page and reports how it ended. onCreate reads the URL from the
 * "purchase_url" extra, builds a WebView that stays hidden until a page finishes, and shows a
 * spinner while pages load. The outcome goes to TalsaRen.PURCHASE_LISTENER as a code (0 or 1) plus
 * a tag, from four sources: two watched URLs, load errors, a confirmed back press, and the
 * JavaScript bridge. The bridge's doFinish also reads order JSON and sends a purchase event to
 * AppsFlyer. Activity results go to the shared mHelper.
 */
package com.talsaren.android.webview.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TalsaRenWebviewPurchase extends Activity {

	private WebView mWebView;
	private FrameLayout mContent;
	private ProgressDialog mSpinner;
	/**
	 * Static; onCreate sets it from the intent before setUpWebView reads it, so that order must
	 * hold.
	 */
	static String purchaseUrl;
	private static final String TAG = "TalsaRenPersonCenterObject";
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // The field is null in a new instance, so each activity makes its own spinner.
	    if (mSpinner == null) {
				mSpinner = new ProgressDialog(TalsaRenWebviewPurchase.this);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
	    mSpinner.show();

		Intent start_progress_i = getIntent();
		purchaseUrl = start_progress_i.getStringExtra("purchase_url");

		TalsaRenLogUtil.i(TAG, "url:" + purchaseUrl);

		mContent = new FrameLayout(this);
		setUpWebView();
		int fillParent = ViewGroup.LayoutParams.FILL_PARENT;
		TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = " + fillParent);
		ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(fillParent, fillParent);
		addContentView(mContent, ll);
	}

	private void setUpWebView() {
		LinearLayout webViewContainer = new LinearLayout(this);
		mWebView = new WebView(this);
		mWebView.loadUrl(purchaseUrl);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes the inner class to page scripts under this name, e.g.
		// _script_2_java_.doFinish(json); only methods marked @JavascriptInterface are reachable.
		mWebView.addJavascriptInterface(this.new JavaScriptInterface(),
				"_script_2_java_");
		mWebView.setLayoutParams(FILL);
		// 4 is View.INVISIBLE; onPageFinished shows the view, so the user never sees a half-loaded
		// page.
		mWebView.setVisibility(4);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);

	}

	private class TYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, url);
			if (url != null) {
				mWebView.loadUrl(url);
				// 点击关闭
				if (url.equals("http://pay.example/pay/cmd_close")) {
					
					finish();
					TalsaRen.PURCHASE_LISTENER.onComplete(0,
							"cmd_close");
				}
				// 点击完成
				else if (url.equals("http://pay.example/pay/esuccess?cmd_finish=1")) {
					
					finish();
					TalsaRen.PURCHASE_LISTENER.onComplete(0,
							"cmd_finish");
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			// Any load error ends the purchase with code 1.
			finish();
			TalsaRen.PURCHASE_LISTENER.onComplete(1, "onReceivedError");
		}



		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Runs for every navigation, so each new page re-shows the spinner that onPageFinished
			// dismisses.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(TalsaRenWebviewPurchase.this);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler,
				SslError error) {

		       AlertDialog.Builder builder = new AlertDialog.Builder(TalsaRenWebviewPurchase.this);

		                    String message = "SSL Certificate error.";
		                    // The message follows the primary error, e.g. SSL_EXPIRED gives "The
		                    // certificate has expired. Do you want to continue anyway?"; the
		                    // buttons pass the choice on through proceed or cancel.
		                    switch (error.getPrimaryError()) {
		                    case SslError.SSL_UNTRUSTED:
		                        message = "The certificate authority is not trusted.";
		                        break;
		                    case SslError.SSL_EXPIRED:
		                        message = "The certificate has expired.";
		                        break;
		                    case SslError.SSL_IDMISMATCH:
		                        message = "The certificate Hostname mismatch.";
		                        break;
		                    case SslError.SSL_NOTYETVALID:
		                        message = "The certificate is not yet valid.";
		                        break;
								case SslError.SSL_DATE_INVALID:
									message = "The date of the certificate is invalid";
									break;
								default:
									message = "A generic error occurred";
									break;

		                    }
		                    message += " Do you want to continue anyway?";

		                    builder.setTitle("SSL Certificate Error");
		                    builder.setMessage(message);
		                    builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                        	handler.proceed();
		                        }
		                    });
		                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                            handler.cancel();
		                        }
		                    });
		                    final AlertDialog dialog = builder.create();
		                    dialog.show();

		}

	}



	/**
	 * Dismisses only a spinner that exists and is showing.
	 */
	private void dismissProgressDialog() {

		if (mSpinner != null && mSpinner.isShowing()) {
			mSpinner.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back asks first: the positive button finishes and reports code 1, the negative one does
		// nothing and the page stays.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				TalsaRenWebviewPurchase.this);
		builder.setTitle(TalsaRenStaticParameter.NOTICE_LANAGE_9);
		builder.setPositiveButton(TalsaRenStaticParameter.NOTICE_LANAGE_10,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						TalsaRen.PURCHASE_LISTENER.onComplete(1, "onBackPressed");
					}
				});
		builder.setNegativeButton( TalsaRenStaticParameter.NOTICE_LANAGE_11,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are offered to TalsaRenStaticParameter.mHelper, which must be set before any
		// result arrives here.
		super.onActivityResult(requestCode, resultCode, data);

		// Pass on the activity result to the helper for handling
		if (!TalsaRenStaticParameter.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Its methods are called from page scripts through the bridge set up in setUpWebView.
	 */
	final class JavaScriptInterface {

		@JavascriptInterface
		public void doClose() {
			Log.i("sss", "1111111");
			// Unlike the close URL, which reports code 0, this reports code 1 with the same
			// cmd_close tag.
			finish();
			TalsaRen.PURCHASE_LISTENER.onComplete(1, "cmd_close");

		}

		@JavascriptInterface
		public void doFinish(String mycard_str) {
			Log.i("sss", "22222");
			
			// Success is reported before the JSON is parsed, so bad order data does not hold back
			// the callback.
			finish();
				TalsaRen.PURCHASE_LISTENER
						.onComplete(0, "cmd_finish");
				TalsaRenLogUtil.i(TAG, "mycard_str：" + mycard_str);
				
				try {

					// Needs keys oid, amount and currency; e.g.
					// {"oid":"A1","amount":"150","currency":"TWD"} sets currency TWD and tracks
					// af_revenue "150". A missing key throws, which the catch handles, and no
					// event is sent.
					JSONObject myCardJsonObject = new JSONObject(mycard_str);
					String myCard_oid = myCardJsonObject
							.getString("oid");
					String myCard_amount = myCardJsonObject
							.getString("amount");
					String myCard_currency = myCardJsonObject
							.getString("currency");

					TalsaRenLogUtil.i(TAG,"mycard_appsflyer货币订单号："
							+ myCard_oid);
					TalsaRenLogUtil.i(TAG,"mycard_appsflyer货币类型："
							+ myCard_currency);
					TalsaRenLogUtil.i(TAG,"mycard_appsflyer货币钱数："
							+ myCard_amount);

					// The currency is set before trackEvent so the revenue is recorded in it.
					AppsFlyerLib.getInstance().setCurrencyCode(
								myCard_currency);
					Map<String,Object> eventValue = new HashMap<String,Object>();
					eventValue.put("af_revenue", myCard_amount);
					AppsFlyerLib.getInstance()
							.trackEvent(getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);
							

				} catch (Exception e) {
					TalsaRenExceptionUtil.handle(e);
				}

		}

	}
}
