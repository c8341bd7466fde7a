/*
 * Builds and drives the two-step verification dialog. lemonGametwoConfirm inflates the layout on
 * the UI thread, loads the image captcha, starts a 60-second resend countdown and wires up the
 * confirm, cancel and resend listeners. The dialog and its views live in static fields so that
 * those listeners and the main-thread handler can reach them, and each new call overwrites them.
 * The handler dismisses the dialog on what=1 and shows it again on what=2.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenResourceFinder;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.lidroid.xutils.BitmapUtils;
import com.unionconfig.constant.TalsaRenURLMessage;

public class LemonGametwoConfirm {
	
	static Dialog dialoglinear;
	//验证码
	static EditText editimage;
	//短信验证码
	static EditText msmedit;
	//倒计时
	static TextView textview;
	//发送至手机号码
	static TextView mobileid;
	//图片
	static ImageView imageView1;
	//确定
	static Button lemondetermine;
	 //取消 
	static Button lemoncancel;
	
	//计数 
	static int i=60;
	static String TAG="LemonGametwoConfirm";
	
	/**
	 * The context must be an Activity because of the cast below, and a null context does nothing.
	 * The message argument is not used; the login fields are passed through to
	 * ConfirmClickListener.
	 */
	public static void lemonGametwoConfirm(final Context context,final String dbtype,final String type,final String userid,final String username,final String usernames,final String userpwd,final int code,
			final String message,final String data,final String mobile,final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){
		Log.i(TAG, dbtype+"33333");
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					LayoutInflater inflater = LayoutInflater.from(context);
					View view = inflater.inflate(TalsaRenResourceFinder.getDiyLayoutID(context, "layout_yanzheng"),
							null);
			dialoglinear = TalsaRenResourceFinder.getScareenSize(context, view,"dialoglinear");
			dialoglinear.show();
			imageView1=(ImageView) view.findViewById(TalsaRenResourceFinder.getDiyID(context, "imageviews"));
			images(context,imageView1);
			//初始化
			msmedit=(EditText) view.findViewById(TalsaRenResourceFinder.getDiyID(context, "msmedit"));
			editimage=(EditText) view.findViewById(TalsaRenResourceFinder.getDiyID(context, "editimage"));
			
			textview=(TextView) view.findViewById(TalsaRenResourceFinder.getDiyID(context, "textview"));
			mobileid=(TextView) view.findViewById(TalsaRenResourceFinder.getDiyID(context, "mobileid"));
			// The number shown here is the shared LOGIN_AUTH_USERNAME, not the mobile argument,
			// which is only sent with the requests.
			mobileid.setText(TalsaRenStaticParameter.LOGIN_AUTH_USERNAME);
			lemondetermine=(Button) view.findViewById(TalsaRenResourceFinder.getDiyID(context, "lemondetermine"));
			lemoncancel=(Button) view.findViewById(TalsaRenResourceFinder.getDiyID(context, "lemoncancel"));
			//获取手机验证码
			 CountDownTimerUtils timer = new CountDownTimerUtils(textview, 60000, 1000, context);
			 // The countdown starts at once, so the resend label is disabled for the first 60
			 // seconds; SendCodeRequestListener restarts this same timer after a successful send.
			 timer.start();
			//点击确认
			lemondetermine.setOnClickListener(new ConfirmClickListener(context, mobile, dbtype, userid, username, usernames, userpwd, lemonloginCenterListener, type, code, data));	
			//取消
			lemoncancel.setOnClickListener(new CloseClickListener(context));	 
			//点击发送
			textview.setOnClickListener(new SendCodeClickListener(context, mobile, timer));								
				};
			});
		}
		
	}
	/**加载图形验证码
	 * @param imageView
	 */
	
	static void images(final Context context, ImageView imageView) {
		
			// The cache is cleared before display so that each call fetches a fresh captcha image
			// instead of reusing a cached one for the same URL.
			BitmapUtils mBitmapUtils = new BitmapUtils(context);
			mBitmapUtils.clearCache();
			mBitmapUtils.display(imageView, TalsaRenURLMessage.VALIDN + "?code=twoLcode");
	
	}
	/*****
	 * 
	 *内部类，60秒自动倒计时
	 */
	static class CountDownTimerUtils extends CountDownTimer {  
	    private TextView mTextView;
	    private Context context;
	    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval,Context context) {  
	        super(millisInFuture, countDownInterval);  
	        mTextView = textView;  
	        this.context=context;
	    } 
	    /**
	     * Runs about once a second. millisUntilFinished uses integer division, so 59400 ms shows
	     * as 59s, and the label stays unclickable until onFinish.
	     */
	    @Override  
	    public void onTick(long millisUntilFinished) {  
	        mTextView.setClickable(false);  
	        mTextView.setText(millisUntilFinished / 1000 + "s");  
	        mTextView.setTextColor(TalsaRenRhelper.getColorResIDByName(context, "textview"));
	        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  
	        mTextView.setText(spannableString);  
	    }  
	  
	    /**
	     * Re-enables the label and shows the resend text, so the user can request another SMS.
	     */
	    @Override  
	    public void onFinish() {  
	        mTextView.setText("重新發送");  
	        mTextView.setClickable(true);  
	        mTextView.setTextColor(TalsaRenRhelper.getColorResIDByName(context, "textview1"));
	    }  
	}  

	/**
	 * Bound to the main looper, so dialog calls posted from network callbacks run on the UI
	 * thread. Both cases assume dialoglinear has been set by lemonGametwoConfirm, and any other
	 * what value is ignored.
	 */
	static Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				
				dialoglinear.dismiss();
				
				break;
			case 2:
				dialoglinear.show();
				break;

			}
		}
		
	};
	
}
