/*
 * Handles the reply to the verification submit and reports the login outcome to the caller's
 * listener. Transport errors call TalsaRenLemonLogin.send(4, null) and pass -2, -3 or -4 with an
 * empty data string to the listener. A JSON reply with code 0 closes the dialog, stores the login
 * details and forwards the code and data given at construction. Any other code only shows a toast,
 * which leaves the dialog open for another try.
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

class VerifyRequestListener implements TalsaRen.IRequestWithoutTicketListener{
	private final Context context;
	private final String dbtype;
	private final String userid;
	private final String username;
	private final String usernames;
	private final String userpwd;
	private final TalsaRen.ILemonLoginCenterListener listener;
	private final String type;
	/**
	 * The code captured when the dialog was opened. The listener receives this value on success,
	 * not the server's reply code.
	 */
	private final int code;
	private final String data;

	 VerifyRequestListener(Context context,final String dbtype,final String userid,final String username,final String usernames,final String userpwd,final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener,
				final String type,int code,final String data) {
		this.context = context;
		this.dbtype=dbtype;
		this.userid=userid;
		this.username=username;
		this.usernames=usernames;
		this.userpwd=userpwd;
		this.listener=lemonloginCenterListener;
		this.type=type;
		this.code=code;
		this.data=data;
	}

	@Override
	public void onIOException(IOException e) {
		e.printStackTrace();
		TalsaRenLemonLogin.send(4, null);
		listener.onComplete(type, -2, e.getMessage(), "");
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		e.printStackTrace();
		TalsaRenLemonLogin.send(4, null);
		listener.onComplete(type, -3, e.getMessage(), "");
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		e.printStackTrace();
		TalsaRenLemonLogin.send(4, null);
		listener.onComplete(type, -4, e.getMessage(), "");
	}

	@Override
	public void onComplete(String response) {
		Log.d(LemonGametwoConfirm.TAG, "PayMark Response msg ==========================>>"+ response);		
				Message pd_msg=new Message();
				pd_msg.what=4;
				TalsaRenStaticParameter.TalsaRenHandler.sendMessage(pd_msg);
					try {
						JSONObject json_obj = new JSONObject(response);
						int reply_code = json_obj.getInt("code");
						String message = json_obj.getString("message");
						if (reply_code == 0) {
							TalsaRenMyToast.showMessage(context, message);
						
						Message msg2=new Message();
						msg2.what=1;
						LemonGametwoConfirm.handler.sendMessage(msg2);
							TalsaRenLemonLogin.Datastorage(context,dbtype,userid,username,usernames,userpwd);
							// Example: with code 1 at construction and a reply with code 0, the
							// listener gets 1 together with the server's message.
							listener.onComplete(type, code, message, data);
							} else {
								TalsaRenMyToast.showMessage(context, message);
						}
					} catch (Exception e) {
						// A reply that cannot be parsed reaches only the exception handler, so the
						// listener is not called and the dialog stays open.
						TalsaRenExceptionUtil.handle(e);
					}
				

	}

}
