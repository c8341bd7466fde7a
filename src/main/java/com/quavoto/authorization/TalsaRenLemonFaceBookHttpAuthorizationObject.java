/*
 * Runs a Facebook OAuth sign-in inside a full-screen dialog, then registers the Facebook account
 * with the game's own login server. The dialog's WebView loads the authorization page. When
 * navigation reaches the configured callback URL, a background thread trades the returned code for
 * an access token, fetches the user's id and name, and passes them to FaceBook_autoRegist. That
 * static method posts a signed request and, depending on the response fields, stores the account
 * in the local database, forwards a map to the shared handler, or reports straight to the
 * listener. Most outcomes reach a listener's onComplete with the source "facebook" and a numeric
 * code, and many paths also send message 4 to TalsaRenStaticParameter.TalsaRenHandler.
 */
package com.quavoto.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.oauthlogin.TalsaRenHttpConstant;
import com.oauthlogin.https.TalsaRenHttpsUtil;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JavaScript is switched on in setUpWebView for the login page, so the matching lint warning is
 * silenced for the whole class.
 */
@SuppressLint({"SetJavaScriptEnabled"})
public class TalsaRenLemonFaceBookHttpAuthorizationObject extends Dialog {
    // Static, so every dialog instance reuses the same params, which make the WebView fill its
    // container in both directions.
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private static final String TAG = "LemonGamefbHttpObject";
    // Static and shared across instances: the profile callback writes the name here, and
    // FaceBook_autoRegist reads it when inserting or updating local account rows, so it holds the
    // name from the most recent successful profile lookup.
    private static String nick_name;
    // Receives the results of this dialog's own flow; the back-press path reports to a different,
    // static listener instead.
    private TalsaRen.ILemonLoginCenterListener IfacebookLoginListener;
    private FrameLayout mContent;
    // Shown at the start of every page load and dismissed when each page finishes, so it covers
    // every redirect step of the login.
    private ProgressDialog mSpinner;
    private WebView mWebView;
    private Activity activity;

    // The activity is kept because it is passed to FaceBook_autoRegist as the context once the
    // profile arrives, while the light Material theme makes the dialog cover the screen.
    public TalsaRenLemonFaceBookHttpAuthorizationObject(Activity context, TalsaRen.ILemonLoginCenterListener fb_LoginListener) {
        super(context, android.R.style.Theme_Material_Light);
        this.activity = context;
        this.IfacebookLoginListener = fb_LoginListener;
    }

    // The spinner is created before setUpWebView starts loading, because onPageStarted
    // dereferences mSpinner for the first page and would fail if it were still null.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mSpinner = new ProgressDialog(getContext());
        this.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mSpinner.setMessage("Loading...");
        // Android only accepts window feature requests before content is added, so this must stay
        // ahead of the addContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContent = new FrameLayout(getContext());
        setUpWebView();
        TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = -1");
        addContentView(this.mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Builds the WebView, wraps it in a LinearLayout inside mContent, and immediately starts
    // loading the authorization URL: fb_Token followed by whatever TalsaRenUtil.encodeUrl produces
    // from client_id, redirect_uri and scope.
    private void setUpWebView() {
        Context myApp = getContext();
        LinearLayout webViewContainer = new LinearLayout(myApp);
        this.mWebView = new WebView(myApp);
        this.mWebView.setVerticalScrollBarEnabled(false);
        this.mWebView.setHorizontalScrollBarEnabled(false);
        this.mWebView.setWebViewClient(new TYWebViewClient());
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.setLayoutParams(FILL);
        // Kept hidden until onPageFinished makes it visible, so the user sees only the spinner
        // while the first page is still loading.
        this.mWebView.setVisibility(View.INVISIBLE);
        this.mWebView.getSettings().setSavePassword(false);
        this.mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        Bundle parameters = new Bundle();
        parameters.putString("client_id", TalsaRenAdstrack.AppId_fb);
        // This redirect URI must equal callbackurl_fb. onPageStarted detects completion by a
        // prefix match on it, and the token exchange sends the same value again.
        parameters.putString("redirect_uri", TalsaRenAdstrack.callbackurl_fb);
        // Requesting the email scope asks the user to grant that permission on the authorization
        // page.
        parameters.putString("scope", "email");
        this.mWebView.loadUrl(TalsaRenHttpConstant.fb_Token + TalsaRenUtil.encodeUrl(parameters));
        this.mWebView.requestFocus();
        webViewContainer.addView(this.mWebView);
        this.mContent.addView(webViewContainer);
    }

    // Back does not close the dialog directly, because super is never called. A confirmation
    // dialog appears instead. The positive button dismisses and reports code 1 with
    // "cmd_OnBackPressed" to TalsaRenLemonLoginCenter's static listener, not to
    // IfacebookLoginListener. The negative button does nothing, so the login page stays open.
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(TalsaRenStaticParameter.NOTICE_LANAGE_9);
        builder.setPositiveButton(TalsaRenStaticParameter.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
                // This reports through the login center's static listener rather than the one
                // passed to the constructor, so both must be set up for cancellation to be seen.
                TalsaRenLemonLoginCenter.ilemonLoginCenterListener.onComplete("facebook", 1, "cmd_OnBackPressed", "");
                Message exception_msg = new Message();
                exception_msg.what = 4;
                TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
            }
        });
        builder.setNegativeButton(TalsaRenStaticParameter.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    // Drives the whole flow. It hides and shows the spinner around each page, closes the dialog on
    // load errors, and starts the token exchange once the callback URL is reached.
    private class TYWebViewClient extends WebViewClient {
        private TYWebViewClient() {
        }

        /**
         * Returning false lets the WebView load every URL itself, so the redirect to the callback
         * URL still passes through onPageStarted, where it is caught.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        /**
         * This overload gets an integer error code. Any such load error closes the dialog, sends
         * message 4 and reports -1 with "Network error." to the listener.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
            Message exception_msg = new Message();
            exception_msg.what = 4;
            TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
            TalsaRenLemonFaceBookHttpAuthorizationObject.this.IfacebookLoginListener.onComplete("facebook", -1, "Network error.", "");
        }

        /**
         * The spinner is shown for every page start, including the callback one, which is then
         * stopped and the dialog dismissed.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("onPageStarted", url + "开始加载界面。。。。。");
            TalsaRenLemonFaceBookHttpAuthorizationObject.this.mSpinner.show();
            // For example, with a callback URL of "<callback>", a redirect to
            // "<callback>?code=abc" matches and yields code "abc". A redirect to
            // "<callback>?error=access_denied" also matches, but yields a null code and takes the
            // else branch.
            if (url.startsWith(TalsaRenAdstrack.callbackurl_fb)) {
                view.cancelLongPress();
                // Loading stops here, so the WebView never actually requests the callback page;
                // the query parameters are all that is needed.
                view.stopLoading();
                final String code = Uri.parse(url).getQueryParameter("code");
                Log.e(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, TalsaRenHttpConstant.fb_ACCESS_TOKEN + code);
                TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
                // HttpsPost returns the response body synchronously, and Android disallows network
                // calls on the main thread, so the exchange runs on a fresh thread. The listener
                // callbacks below therefore may not run on the UI thread.
                new Thread() {
                    public void run() {
                        String result = "";
                        if (code != null) {
                            Bundle parameters = new Bundle();
                            parameters.putString("client_id", TalsaRenAdstrack.AppId_fb);
                            parameters.putString("redirect_uri", TalsaRenAdstrack.callbackurl_fb);
                            parameters.putString("client_secret", TalsaRenAdstrack.APPSecret_fb);
                            // The code is appended raw after the encoded parameters, and the POST
                            // body is empty. All inputs travel in the URL.
                            result = TalsaRenHttpsUtil.HttpsPost(TalsaRenHttpConstant.fb_ACCESS_TOKEN + TalsaRenUtil.encodeUrl(parameters) + "&code=" + code, "");
                            // The request URL carries the client secret, so only the endpoint is logged
                            Log.e("Https地址", TalsaRenHttpConstant.fb_ACCESS_TOKEN);
                            // Stays "" when the response is not JSON or lacks access_token, and
                            // the profile lookup below still runs with that empty token.
                            String token = "";
                            try {
                                token = new JSONObject(result).getString("access_token");
                            } catch (Exception e) {
                                Log.e(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "FBtoken-Exception=" + e.getMessage());
                            }
                            // Stored globally because the profile callback reads the token back
                            // from TalsaRenAdstrack.FBaccess_token rather than from this local
                            // variable.
                            TalsaRenAdstrack.FBaccess_token = token;
                            Bundle parameters2 = new Bundle();
                            parameters2.putString("access_token", token);
                            // Fetches the user's profile. Each exception callback sends 4 through
                            // TalsaRenLemonLogin and reports its own negative code: -4 for a
                            // malformed URL, -2 for I/O failure, -3 for file not found.
                            // FaceBook_autoRegist uses the same codes.
                            TalsaRenHttpUtils.asyncRequestWithoutTicket(TalsaRenHttpConstant.fb_user, parameters2, "GET", new TalsaRen.IRequestWithoutTicketListener() {
                                public void onMalformedURLException(MalformedURLException ex) {
                                    TalsaRenLemonLogin.send(4, null);
                                    TalsaRenLemonFaceBookHttpAuthorizationObject.this.IfacebookLoginListener.onComplete("facebook", -4, ex.getMessage(), "");
                                }

                                public void onIOException(IOException ex) {
                                    TalsaRenLemonLogin.send(4, null);
                                    TalsaRenLemonFaceBookHttpAuthorizationObject.this.IfacebookLoginListener.onComplete("facebook", -2, ex.getMessage(), "");
                                }

                                public void onFileNotFoundException(FileNotFoundException ex) {
                                    TalsaRenLemonLogin.send(4, null);
                                    TalsaRenLemonFaceBookHttpAuthorizationObject.this.IfacebookLoginListener.onComplete("facebook", -3, ex.getMessage(), "");
                                }

                                // Both "id" and "name" must be present. A missing key throws
                                // JSONException, which the catch below turns into code -1 with the
                                // exception message.
                                public void onComplete(String response) {
                                    TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "FB-response:" + response);
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        String id = json.getString("id");
                                        nick_name = json.getString("name");
                                        TalsaRenLemonFaceBookHttpAuthorizationObject.FaceBook_autoRegist(TalsaRenLemonFaceBookHttpAuthorizationObject.this.activity, id, TalsaRenAdstrack.FBaccess_token, TalsaRenLemonFaceBookHttpAuthorizationObject.this.IfacebookLoginListener);
                                    } catch (Exception e) {
                                        TalsaRenExceptionUtil.handle(e);
                                        TalsaRenLemonLogin.send(4, null);
                                        TalsaRenLemonFaceBookHttpAuthorizationObject.this.IfacebookLoginListener.onComplete("facebook", -1, e.getMessage(), "");
                                    }
                                }
                            });
                        } else {
                            // 用户拒绝授权时回调中没有code
                            TalsaRenLemonLogin.send(4, null);
                            // Reports code 1, the same code as a back-press cancel, with the
                            // callback's "error" parameter as the message. The message is null if
                            // the redirect carried neither code nor error.
                            TalsaRenLemonFaceBookHttpAuthorizationObject.this.IfacebookLoginListener.onComplete("facebook", 1, Uri.parse(url).getQueryParameter("error"), "");
                        }
                    }
                }.start();
            }
        }

        /**
         * Runs for every finished page. It hides the spinner, clears the container background and
         * reveals the WebView, which stays visible for later redirects.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            TalsaRenLemonFaceBookHttpAuthorizationObject.this.mSpinner.dismiss();
            TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "11111");
            TalsaRenLemonFaceBookHttpAuthorizationObject.this.mContent.setBackgroundColor(Color.TRANSPARENT);
            TalsaRenLemonFaceBookHttpAuthorizationObject.this.mWebView.setVisibility(View.VISIBLE);
        }

        /**
         * Builds a readable message from the primary error and offers only a cancel button, whose
         * handler.cancel() aborts that page load. For example, SSL_EXPIRED shows "The certificate
         * has expired.", and codes outside the listed cases fall to "A generic error occurred".
         */
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TalsaRenLemonFaceBookHttpAuthorizationObject.this.getContext());
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_DATE_INVALID:
                    message = "The date of the certificate is invalid";
                    break;
                default:
                    message = "A generic error occurred";
                    break;
            }
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.create().show();
        }
    }

    // Posts the Facebook id and token, plus device, game and channel identifiers from
    // TalsaRenStaticParameter, to API_FREGIST_URL. Reached from the profile callback, it must run
    // after nick_name is set, since the local account rows it writes use that static field.
    public static void FaceBook_autoRegist(final Context context, final String user_id, final String access_token, final TalsaRen.ILemonLoginCenterListener facebook_listener) {
        Log.i(TAG, "facebookid:" + user_id);
        Bundle parameters = new Bundle();
        parameters.putString("mob_id", user_id);
        parameters.putString("access_token", access_token);
        parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
        parameters.putString("expand_mark", "facebook");
        // When UUID is null, the device MAC address stands in as udid, but safe_code is still
        // taken from UUID and can therefore be null.
        if (TalsaRenStaticParameter.UUID != null) {
            parameters.putString("udid", TalsaRenStaticParameter.UUID);
        } else {
            parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
        }
        parameters.putString("safe_code", TalsaRenStaticParameter.UUID);
        parameters.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
        parameters.putString("product_id", TalsaRenStaticParameter.GAME_ID);
        parameters.putString("union_id", TalsaRenStaticParameter.UNION_ID);
        parameters.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);
        parameters.putString("game_code", TalsaRenStaticParameter.GAMECODE);
        parameters.putString("v", "Android2.1.0");
        parameters.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
        parameters.putString("field_expand_type", "ttime");
        // The signature is the MD5 of the Facebook id, the game code and TalsaRenURLMessage.KEY
        // joined in that order. With id "123" and game code "g1", the hashed text is "123g1"
        // followed by the key.
        parameters.putString("sign", TalsaRenUtil.md5(user_id + TalsaRenStaticParameter.GAMECODE + TalsaRenURLMessage.KEY));
        // Each exception callback sends message 4 and reports -4, -2 or -3 for malformed URL, I/O
        // and file-not-found failures respectively.
        TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {
            public void onMalformedURLException(MalformedURLException ex) {
                Message exception_msg = new Message();
                exception_msg.what = 4;
                TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
                facebook_listener.onComplete("facebook", -4, ex.getMessage(), "");
            }

            public void onIOException(IOException ex) {
                Message exception_msg = new Message();
                exception_msg.what = 4;
                TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
                facebook_listener.onComplete("facebook", -2, ex.getMessage(), "");
            }

            public void onFileNotFoundException(FileNotFoundException ex) {
                Message exception_msg = new Message();
                exception_msg.what = 4;
                TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
                facebook_listener.onComplete("facebook", -3, ex.getMessage(), "");
            }

            // Sends message 4 on every response first. Code 0 runs the success block below, and
            // any other code skips it and is forwarded unchanged at the end.
            public void onComplete(int code, String message, String data) {
                TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "code:" + code);
                TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "msg:" + message);
                TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "data:" + data);
                Message pd_msg = new Message();
                pd_msg.what = 4;
                TalsaRenStaticParameter.TalsaRenHandler.sendMessage(pd_msg);
                if (code == 0) {
                    // Message 7 carries the caller's context to the handler before any login UI is
                    // dismissed.
                    Message noticeMsg = new Message();
                    noticeMsg.what = 7;
                    noticeMsg.obj = context;
                    TalsaRenStaticParameter.TalsaRenHandler.sendMessage(noticeMsg);
                    TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "消失参数" + TalsaRenStaticParameter.db.count_lemonaccount());
                    TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "消失参数" + TalsaRenStaticParameter.db.count_lemonaccount());
                    TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "消失参数" + TalsaRenStaticParameter.db.count_lemonaccountTwice());
                    // Enters when at least one of popup or the second-login dialog exists. The
                    // choice between them rests only on the stored account count: zero sends
                    // message 1 with the popup, and any other count sends message 2 with the
                    // TalsaRenLemonLoginCenterTwice dialog.
                    if (!(TalsaRenLemonLoginCenter.popup == null && TalsaRenLemonLoginCenterTwice.dialog == null)) {
                        if (TalsaRenStaticParameter.db.count_lemonaccount() == 0) {
                            TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "让popup消失");
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = TalsaRenLemonLoginCenter.popup;
                            TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
                        } else if (TalsaRenStaticParameter.db.count_lemonaccount() != 0) {
                            TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "让dialog消失");
                            Message msg2 = new Message();
                            msg2.what = 2;
                            msg2.obj = TalsaRenLemonLoginCenterTwice.dialog;
                            TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg2);
                        }
                    }
                    // The keys user_id, sign, need_bind and is_regster are all required. A missing
                    // one throws into the catch at the bottom, which reports -1. The user id, sign
                    // and raw data are stored globally before any branching.
                    try {
                        JSONObject json_data = new JSONObject(data);
                        String userid = json_data.getString("user_id");
                        String token = json_data.getString("sign");
                        int need_bind = json_data.getInt("need_bind");
                        int is_regster = json_data.getInt("is_regster");
                        TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid;
                        TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = token;
                        TalsaRenStaticParameter.LOGIN_AUTH_DATA = data;
                        Map<String, Object> map = new HashMap<>();
                        map.put("userid", userid);
                        // An is_regster of 1 logs "fb_Regist". Any other value logs "fb_login",
                        // with the server user id attached in both cases.
                        if (is_regster == 1) {
                            TalsaRen.AfEvent(context, "fb_Regist", map);
                        } else {
                            TalsaRen.AfEvent(context, "fb_login", map);
                        }
                        if (need_bind == 0) {
                            // The need_bind 0 branch additionally requires user_name, mobile and
                            // twoConfirm; a missing key also falls to the -1 catch.
                            String user_name = json_data.getString("user_name");
                            String mobile = json_data.getString("mobile");
                            String twoConfirm = json_data.getString("twoConfirm");
                            // org.json on Android returns the text "null" for a JSON null, hence
                            // that string check. When no phone is bound, message 20 carries the
                            // credentials, the response and the context to the handler, and this
                            // path does not call facebook_listener itself.
                            if (mobile == null || mobile.equals("null") || mobile.equals("")) {
                                Message msg3 = new Message();
                                msg3.what = 20;
                                Map<String, Object> loginMap = new HashMap<>();
                                loginMap.put("dbtype", "facebooksg");
                                loginMap.put("userid", userid);
                                loginMap.put("username", user_name);
                                loginMap.put("usernames", user_id);
                                loginMap.put("userpwd", access_token);
                                loginMap.put("code", code);
                                loginMap.put("message", message);
                                loginMap.put("data", data);
                                loginMap.put("type", "facebook");
                                loginMap.put("ctx", context);
                                msg3.obj = loginMap;
                                TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg3);
                            } else if (twoConfirm != null || !twoConfirm.equals("")) {
                                TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "进入登录5");
                                // When twoConfirm is "1", message 19 carries the same map plus the
                                // mobile number, and the handler receives it without a listener
                                // call here. Any other value stores the login through Datastorage
                                // and reports the server's code, message and data directly.
                                if (twoConfirm.equals("1")) {
                                    Message msgs = new Message();
                                    msgs.what = 19;
                                    Map<String, Object> loginMaps = new HashMap<>();
                                    loginMaps.put("dbtype", "facebooksg");
                                    loginMaps.put("userid", userid);
                                    loginMaps.put("username", user_name);
                                    loginMaps.put("usernames", user_id);
                                    loginMaps.put("userpwd", access_token);
                                    loginMaps.put("code", code);
                                    loginMaps.put("message", message);
                                    loginMaps.put("data", data);
                                    loginMaps.put("type", "facebook");
                                    loginMaps.put("mobile", mobile);
                                    loginMaps.put("ctx", context);
                                    msgs.obj = loginMaps;
                                    TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msgs);
                                } else {
                                    TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "进入登录7");
                                    TalsaRenLemonLogin.Datastorage(context, "facebooksg", userid, user_name, user_id, access_token);
                                    facebook_listener.onComplete("facebook", code, message, data);
                                }
                            }
                        } else {
                            // Upserts the account into the first table keyed by the server user
                            // id: it inserts when the id is missing, otherwise it updates. The
                            // stored name comes from the static nick_name.
                            if (TalsaRenStaticParameter.db.isLemonAccountMissing(userid)) {
                                TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, userid);
                                TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "进行插入");
                                TalsaRenStaticParameter.db.insert_lemonaccount_pwd("facebook", nick_name, user_id, access_token, userid);
                            } else if (!TalsaRenStaticParameter.db.isLemonAccountMissing(userid)) {
                                TalsaRenLogUtil.i(TalsaRenLemonFaceBookHttpAuthorizationObject.TAG, "进行修改");
                                TalsaRenStaticParameter.db.updateLemonData("facebook", nick_name, user_id, access_token, userid);
                            }
                            // The second table gets an insert only when it is empty and an update
                            // otherwise, using the same five values.
                            if (TalsaRenStaticParameter.db.count_lemonaccountTwice() == 0) {
                                TalsaRenStaticParameter.db.insert_lemonaccount_pwdTwice("facebook", nick_name, user_id, access_token, userid);
                            } else {
                                TalsaRenStaticParameter.db.updateLemonDataTwice("facebook", nick_name, user_id, access_token, userid);
                            }
                            // Reports success with the server's code 0, message and data once both
                            // tables are written.
                            facebook_listener.onComplete("facebook", code, message, data);
                        }
                    } catch (Exception e) {
                        // A parsing or storage failure anywhere in the success block sends message
                        // 4 again and reports -1 with the exception message.
                        Message exception_msg = new Message();
                        exception_msg.what = 4;
                        TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
                        TalsaRenExceptionUtil.handle(e);
                        facebook_listener.onComplete("facebook", -1, e.getMessage(), "");
                    }
                    // Runs on every code-0 response, even when parsing failed above. The return
                    // then skips the generic forwarding line.
                    TalsaRenADSetting.adLogin(context);
                    return;
                }
                // Reached only for non-zero server codes. For example, a server code 5 becomes
                // onComplete("facebook", 5, message, data), with nothing stored.
                facebook_listener.onComplete("facebook", code, message, data);
            }
        });
    }
}
