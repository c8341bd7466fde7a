/*
 * Runs a Google Play in-app purchase inside a bare activity. onCreate reads productId, pay_ext and
 * serverId from the launching intent and shows a loading spinner. It then hands these values and
 * TalsaRen.PURCHASE_LISTENER to TalsaRenGoogleInAppPurchaseV3.googleInAppPurchasev3. Results that
 * come back to the activity are forwarded to that class's static mHelper. The static ctx and
 * bCreated fields are shared by every instance. A tap on the layout or the back key finishes the
 * activity, and onDestroy dismisses the spinner.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

public class TalsaRenGooglePlayV3Activity extends Activity {

	private static final String TAG = "LemonGameGooglePlayV3Activity";
	LinearLayout layout;
	private ProgressDialog googlemSpinner;
	static TalsaRenGooglePlayV3Activity ctx = null;
	/**
	 * True only while an onCreate call is between setting and clearing it; an onCreate that finds
	 * it true returns right after super.onCreate, without building the view or starting a
	 * purchase.
	 */
	static boolean bCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TalsaRenLogUtil.i(TAG,"TalsaRenGooglePlayV3Activity oncreate");
		if (bCreated) {
			return;
		}
		bCreated = true;
		ctx = this;

		googlemSpinner = new ProgressDialog(ctx);
		googlemSpinner.setMessage("Loading...");
		googlemSpinner.show();
		// Must run before setContentView below, because window features can no longer be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
		TalsaRenLogUtil.i(TAG, "new\u51fa\u6765\u7684\u900f\u660e\u7684activity\uff1a" + TalsaRenGooglePlayV3Activity.this);
		TalsaRenLogUtil.i(TAG, "new\u51fa\u6765\u7684\u900f\u660e\u7684activity_context\uff1a" + ctx);
		Intent intent = this.getIntent();
		String productId = intent.getStringExtra("productId");
		String pay_ext = intent.getStringExtra("pay_ext");
		String serverId = intent.getStringExtra("serverId");
		// This activity is passed as the host of the purchase flow, together with the three
		// extras, any of which is null if the intent lacks it.
		TalsaRenGoogleInAppPurchaseV3.googleInAppPurchasev3(
				TalsaRenGooglePlayV3Activity.this, productId, pay_ext, serverId,
				TalsaRen.PURCHASE_LISTENER);
		// A tap anywhere on the empty full-screen layout closes the activity.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalsaRenGooglePlayV3Activity.this.finish();
			}
		});
		bCreated = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, with repeat count 0, finishes the activity and consumes
		// the key; repeats of a held key and all other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Closes the spinner opened in onCreate so it does not outlive the activity's window.
		googlemSpinner.dismiss();
		super.onDestroy();
		Log.d(TAG, "called ondestroy");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TalsaRenLogUtil.i(TAG, "执行onActivityResult方法");
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Pass on the activity result to the helper for handling
			if (TalsaRenGoogleInAppPurchaseV3.mHelper == null) {
				return;
			}
			// handleActivityResult returns true when the helper consumed the result.
			if (!TalsaRenGoogleInAppPurchaseV3.mHelper.handleActivityResult(requestCode,
					resultCode, data)) {
				// not handled by the billing helper, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
				TalsaRenLogUtil.i(TAG, "onActivityResult1");
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
				TalsaRenLogUtil.i(TAG, "onActivityResult2");
			}

		} catch (Exception e) {
			// Any exception while forwarding closes the activity once ctx has been set, and the
			// exception then goes to TalsaRenExceptionUtil.
			if (ctx != null) {
				TalsaRenLogUtil.i(TAG, "TalsaRenGooglePlayV3Activity.this.finish");
				this.finish();
			}
			TalsaRenLogUtil.i(TAG, "onActivityResult3");
			TalsaRenExceptionUtil.handle(e);
		}

	}

}
