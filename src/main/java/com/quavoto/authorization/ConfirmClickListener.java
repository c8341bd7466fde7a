/*
 * Submit action of the verification dialog. It checks that both the image code and the SMS code
 * fields are filled, then posts them to the second-login endpoint together with the shared safe
 * code, the user id and the mobile number. The login details given at construction are not used
 * here; they are passed unchanged to VerifyRequestListener, which acts on the server reply.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.unionconfig.constant.TalsaRenURLMessage;

/**
 * @Description:确定的监听
 */
class ConfirmClickListener implements View.OnClickListener {

	private final Context context;
	private final String mobile;
	private final String dbtype;
	private final String userid;
	private final String username;
	private final String usernames;
	private final String userpwd;
	private final TalsaRen.ILemonLoginCenterListener listener;
	private final String type;
	private final int code;
	private final String data;

	ConfirmClickListener(Context context, String mobile,final String dbtype,final String userid,final String username,final String usernames,final String userpwd,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener,final String type,int code,final String data) {
		this.context = context;
		this.mobile = mobile;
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
	public void onClick(View v) {
		// Reads the static fields set up by lemonGametwoConfirm, so this listener only works once
		// that dialog has been built.
		String imagetext = LemonGametwoConfirm.editimage.getText().toString();
		String msmedits = LemonGametwoConfirm.msmedit.getText().toString();
		if (TextUtils.isEmpty(imagetext) || TextUtils.isEmpty(msmedits)) {
			TalsaRenMyToast.showMessage(context, "短信驗證碼與圖形驗證碼不得為空！");
		} else {
			// The spinner is shown before the asynchronous request is sent, and the reply is
			// handled later by VerifyRequestListener.
			TalsaRenStaticParameter.mSpinner.show();
			Bundle parameters = new Bundle();
			parameters.putString("img_code", imagetext);
			parameters.putString("m_code", msmedits);
			parameters.putString("safe_code",TalsaRenStaticParameter.UUID);
			// The fixed scene value twoLcode matches the image captcha URL query and the SMS send
			// request, so all three refer to the same verification step.
			parameters.putString("code", "twoLcode");
			parameters.putString("user_id", TalsaRenStaticParameter.LOGIN_AUTH_USERID);
			parameters.putString("mobile", mobile);
			try {
				TalsaRenHttpUtils.asyncRequestWithoutTicket(TalsaRenURLMessage.TWO_LOGIN,
						parameters, "POST", new VerifyRequestListener(context, dbtype, userid, username, usernames, userpwd, listener, type, code, data));
			} catch (Exception e) {
				TalsaRenExceptionUtil.handle(e);
			}
		}
	}

}
