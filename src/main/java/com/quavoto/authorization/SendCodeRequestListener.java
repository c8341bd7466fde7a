/*
 * Handles the reply to an SMS send request. Transport errors call TalsaRenLemonLogin.send(4, null)
 * and toast the exception message. A reply is parsed as JSON with code and message fields, and its
 * message is toasted whatever the code; only code 0 restarts the dialog's countdown.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenMyToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * @Description:发送短信
 */
class SendCodeRequestListener implements TalsaRen.IRequestWithoutTicketListener {
	private final Context context;
	private final LemonGametwoConfirm.CountDownTimerUtils countDownTimerUtils;

	 SendCodeRequestListener(Context context,LemonGametwoConfirm.CountDownTimerUtils countDownTimerUtils) {
		this.context = context;
		this.countDownTimerUtils = countDownTimerUtils;
	}

	/**
	 * Transport failures dismiss the spinner and show the error; the countdown is not restarted, so
	 * the resend label stays clickable.
	 */
	@Override
	public void onIOException(IOException e) {
		e.printStackTrace();
		TalsaRenLemonLogin.send(4, null);
		TalsaRenMyToast.showMessage(context, e.getMessage());
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		e.printStackTrace();
		TalsaRenLemonLogin.send(4, null);
		TalsaRenMyToast.showMessage(context, e.getMessage());
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		e.printStackTrace();
		TalsaRenLemonLogin.send(4, null);
		TalsaRenMyToast.showMessage(context, e.getMessage());
	}

	@Override
	public void onComplete(String response) {
		Log.d(LemonGametwoConfirm.TAG, "PayMark Response msg ==========================>>"+ response);		
				Message pd_msg=new Message();
				pd_msg.what=4;
				// Posted before parsing, so it is sent for every reply, including replies that
				// fail to parse.
				TalsaRenStaticParameter.TalsaRenHandler.sendMessage(pd_msg);
				try {
					JSONObject json_obj = new JSONObject(response);
					int code = json_obj.getInt("code");
					String message = json_obj.getString("message");
					// On code 0 the timer restarts from 60 seconds and disables the resend label
					// again; any other code leaves the label clickable so the user can retry.
					if (code == 0) {
						TalsaRenMyToast.showMessage(context, message);
						countDownTimerUtils.start();
					} else {
						TalsaRenMyToast.showMessage(context, message);
					}
				} catch (Exception e) {
					// A missing code or message field, or a body that is not JSON, ends here
					// without a toast.
					TalsaRenExceptionUtil.handle(e);
				}
			
		}

}
