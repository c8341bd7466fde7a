/*
 * Cancel action for the two-step verification dialog: posts what=1 to the dialog's handler, which
 * dismisses it, then posts what=8 with this context to the shared SDK handler.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.talsaren.android.TalsaRenStaticParameter;

class CloseClickListener implements View.OnClickListener {
	private final Context context;
	
	 CloseClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		Message msg2=new Message();
		msg2.what=1;
		LemonGametwoConfirm.handler.sendMessage(msg2);
		Message msg3=new Message();
		msg3.what=8;
		msg3.obj=context;
		TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg3);
		
	}
	
}
