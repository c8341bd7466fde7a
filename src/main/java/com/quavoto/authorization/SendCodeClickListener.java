/*
 * Resend action for the SMS code. It requires the image captcha to be filled in, then posts it
 * with the mobile number and a fixed subject to the SMS endpoint. Restarting the countdown is left
 * to SendCodeRequestListener.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.unionconfig.constant.TalsaRenURLMessage;

/**
 * @Description:发送短信验证码
 */
class SendCodeClickListener implements View.OnClickListener {

	private final Context context;
	private final String mobile;
	private final LemonGametwoConfirm.CountDownTimerUtils countDownTimerUtils;

	/**
	 * 点击发送事件
	 */
	SendCodeClickListener(Context context,String mobile,LemonGametwoConfirm.CountDownTimerUtils countDownTimerUtils) {
		this.context = context;
		this.mobile=mobile;
		this.countDownTimerUtils=countDownTimerUtils;
	}

	@Override
	public void onClick(View v) {
		// An empty image code only shows a toast; no request is sent and the timer is left as it
		// is.
		String imagetext = LemonGametwoConfirm.editimage.getText().toString();
		if (TextUtils.isEmpty(imagetext)) {
			TalsaRenMyToast.showMessage(context, "圖形驗證碼不得為空！");
		} else {
			TalsaRenStaticParameter.mSpinner.show();
			Bundle parameters = new Bundle();
			parameters.putString("code", "twoLcode");
			parameters.putString("img_code", imagetext);
			parameters.putString("mobile", mobile);
			parameters.putString("subject", "sdk二次验证");				
			try {
				// The same timer is passed along so that a successful send can restart the
				// countdown on this label.
				TalsaRenHttpUtils.asyncRequestWithoutTicket(TalsaRenURLMessage.SEND_SMS, parameters,
						"POST",new SendCodeRequestListener(context, countDownTimerUtils));
			} catch (Exception e) {
				TalsaRenExceptionUtil.handle(e);
			}
		}
		
	}

}
