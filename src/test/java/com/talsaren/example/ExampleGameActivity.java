/*
 * Runs the SDK from a game Activity's lifecycle. onCreate starts init with the permissions to ask
 * for and a fixed set of setup strings. When the init callback reports code 0, it opens the login
 * centre. Each callback appends a line to reports, which the test reads. The permission result and
 * the restart and destroy events are each passed on to the SDK.
 */
package com.talsaren.example;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The README's example: a game's own part. It initialises the SDK, forwards the permission result,
 * opens the login centre once init succeeds, and notes what the SDK reports.
 */
public class ExampleGameActivity extends Activity {
	static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO };
	/**
	 * A thread-safe list, because the init callback may arrive off the UI thread (hence
	 * runOnUiThread below) while the test polls its size from its own thread.
	 */
	final List<String> reports = new CopyOnWriteArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TalsaRen.Afinit(getApplication());
		TalsaRen.init(this, PERMISSIONS, "zh-tw5", "320001", "2.1.0", "1", "0", "demo", "zh-tw5",
				new TalsaRen.IInitCallbackListener() {
					@Override
					public void onComplete(int code, String description) {
						reports.add("init: " + code + " " + description);
						// Any non-zero code leaves the login centre closed, so only the init line
						// is ever reported.
						if (code == 0) {
							// The login centre shows UI, so it is opened on the UI thread
							// whichever thread delivered the init result.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									TalsaRen.lemonLoginCenter(ExampleGameActivity.this, new TalsaRen.ILemonLoginCenterListener() {
										@Override
										public void onComplete(String type, int code, String message, String data) {
											reports.add("login " + type + ": " + code + " " + message);
										}
									});
								}
							});
						}
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Without this forward the SDK would not learn the outcome of the permission request it
		// started in init.
		TalsaRen.onRequestPermissions(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		TalsaRen.lemonSDKonRestart(this);
	}

	@Override
	protected void onDestroy() {
		TalsaRen.lemonSDKonDestory(this);
		super.onDestroy();
	}
}
