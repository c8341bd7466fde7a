/*
 * A transparent, fullscreen, landscape activity that runs Google sign-in. onCreate builds sign-in
 * options from the client id in TalsaRenAdstrack, stores a GoogleApiClient in a static field and
 * launches the sign-in intent at once. onStart and onStop connect and disconnect that client. The
 * chosen account comes back through onActivityResult into handleSignInResult, which passes id,
 * name and ID token to googlePlusAutoRegister with TalsaRen.iLemonLoginCenterListener. signOut
 * reuses the static client, so it needs an earlier onCreate that found a client id.
 */
package com.quavoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.authorization.googleplus.TalsaRenLemonGoogleHttpRequest;

public class TalsaRenLemonBtnGoogle extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/* Client for accessing Google APIs */
	public  static GoogleApiClient mGoogleApiClient;
	private static final String TAG = "TalsaRenLemonBtnGoogle";
	public GoogleSignInOptions gso;
	private ProgressDialog googlemSpinner;
	/**
	 * Ties the request made in signIn to the branch that reads it in onActivityResult.
	 */
	private static int RC_SIGN_IN = 10001;
	static boolean bCreated = false;
	static TalsaRenLemonBtnGoogle ctx;
	LinearLayout layout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The flag is set just below and cleared again before the client is built, so it is true
		// only while that setup block runs; an onCreate that sees it true returns before building
		// anything.
		if (bCreated)
			return;
		bCreated = true;

		ctx = this;
		// Shown for the activity's whole life and dismissed only in onDestroy.
		googlemSpinner=new ProgressDialog(ctx);
		googlemSpinner.setMessage("Loading...");
		googlemSpinner.show();

		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Alpha 0 hides the layout, but it still fills the window and takes taps, which finish the
		// activity and give the user a way out.
		layout.setAlpha(0);
		setContentView(layout);

		TalsaRenLogUtil.i(TAG,"new出来的透明的activity："+this);
		TalsaRenLogUtil.i(TAG,"new出来的透明的activity_context："+ctx);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bCreated = false;

		// An ID token can only be requested with a client id, so without one the activity shows a
		// toast and finishes; the return keeps signIn from running.
		if (TalsaRenAdstrack.googleClientId != null) {

			// requestIdToken makes getIdToken on the returned account carry a token, which is sent
			// along to auto-registration.
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
					GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId()
					.requestIdToken(TalsaRenAdstrack.googleClientId).build();

			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
					.build();
		}else{
			Toast.makeText(this,"googleClientId erre",Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Sign-in starts straight from onCreate, so the account chooser opens without any button
		// press in this activity.
		signIn();
	}

	private void signIn() {

		Intent signInIntent = Auth.GoogleSignInApi
				.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event of a press finishes; auto-repeats of a held key go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Closes the spinner opened in onCreate before the window goes away.
		googlemSpinner.dismiss();
		super.onDestroy();
		Log.d(TAG, "called ondestroy");
	}


	/**
	 * Connects the static client and signs out only once the registered callback reports a
	 * connection; mGoogleApiClient must already exist.
	 */
	public static void signOut() {
		  mGoogleApiClient.connect();
	      mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
	          @Override
	          public void onConnected(Bundle bundle) {
	              Auth.GoogleSignInApi.signOut(mGoogleApiClient);
	          }

	          @Override
	          public void onConnectionSuspended(int i) {
	          }
	      });

	}


	/**
	 * Three outcomes: a null result or an unsuccessful one show a message and finish; success with
	 * an account starts registration and finishes.
	 */
	private void handleSignInResult(GoogleSignInResult result){

		if(result!=null){
			if(result.isSuccess()){
				Log.i("robin","成功");
				GoogleSignInAccount signInAccount = result.getSignInAccount();
				// A successful result without an account neither registers nor finishes.
				if(signInAccount!=null){
					Log.i("robin","用户名是:"+signInAccount.getDisplayName());
					Log.i("robin","用户email是:"+signInAccount.getEmail());
					Log.i("robin","用户头像是:"+signInAccount.getPhotoUrl());
					Log.i("robin","用户Id是:"+signInAccount.getId());

					//自动注册

					TalsaRenLemonGoogleHttpRequest.googlePlusAutoRegister(TalsaRen.LM_ctx,signInAccount.getId(),signInAccount.getDisplayName(),signInAccount.getIdToken(), TalsaRen.iLemonLoginCenterListener);

					// Finishes right after starting registration; its outcome goes to the shared
					// listener, not back here.
					finish();

				}
			}else{
				Log.i("robin","不成功");
				Toast.makeText(this,"googleClientId erre",Toast.LENGTH_SHORT).show();
				finish();
			}
		}else{

			TalsaRenMyToast.showMessage(this,"google error");
			finish();
		}

	}


	@Override
	public void onConnected(Bundle bundle) {
		Log.i("robin","google登录-->onConnected,bundle=="+bundle);
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.i("robin","google登录-->onConnectionSuspended,i=="+i);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i("robin","google登录-->onConnectionFailed,connectionResult=="+connectionResult);
		GoogleApiAvailability.getInstance().getErrorDialog(this, 0, 0);
	}

	@Override
	protected void onStart(){
		super.onStart();
		// The client exists only when an onCreate found a client id.
		if(mGoogleApiClient != null){
			mGoogleApiClient.connect();
		}
	}

		@Override
		protected void onStop(){
				super.onStop();
		// Disconnects only a connected client.
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
				mGoogleApiClient.disconnect();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("robin", "requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
		// resultCode is not consulted; success or failure is read from the result in the returned
		// intent.
		if (requestCode == RC_SIGN_IN) {

			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if(result!=null){
				handleSignInResult(result);
			}else{
				TalsaRenMyToast.showMessage(this,"google error");
				finish();
			}

		}
	}
}
