/*
 * Posts an event code with the product, channel, user and device ids to the event-log URL. It logs
 * the server's reply, then passes the outcome to the listener.
 */
package com.quavoto.event;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Sends one of the game's events to the event log, with the game's and the user's ids.
 */
public class TalsaRenAddEventLog {
	private static final String TAG = "TalsaRenAddEventLog";

	/**
	 * Reports the server's code and message; a failed transport reports -2 (I/O), -3 (not found)
	 * or -4 (bad URL).
	 */
	public static void talsaRenAddEventLog(Context context, int event_code, final TalsaRen.ILemonAddEventLogListener listener) {
		Bundle params = new Bundle();
		// The event code is sent as its decimal string; for example, 12 becomes "12".
		params.putString("event_code", String.valueOf(event_code));
		params.putString("product_id", TalsaRenStaticParameter.GAME_ID);
		params.putString("union_id", TalsaRenStaticParameter.UNION_ID);
		params.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);
		params.putString("game_code", TalsaRenStaticParameter.GAMECODE);
		// The user id is whatever the last login or registration stored, so an event sent before
		// any login carries that field's current value.
		params.putString("user_id", TalsaRenStaticParameter.LOGIN_AUTH_USERID);
		params.putString("udid", TalsaRenStaticParameter.UUID);
		params.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
		params.putString("v", "Android2.1.0");
		TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.EVENT_LOG, params, "POST", new TalsaRen.IRequestListener() {
			@Override
			public void onComplete(int code, String message, String data) {
				// Only the success path logs. The data string is dropped, and the listener gets
				// just the code and message.
				TalsaRenLogUtil.i(TAG, "event " + code + ": " + message);
				listener.onComplete(code, message);
			}

			@Override
			public void onIOException(IOException e) {
				listener.onComplete(-2, e.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				listener.onComplete(-3, e.getMessage());
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				listener.onComplete(-4, e.getMessage());
			}
		});
	}
}
