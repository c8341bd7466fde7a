/*
 * Handles the reply to a login request tagged "googleplus" and turns it into handler messages,
 * stored session fields and a callback to the ILemonLoginCenterListener. A code-0 reply is parsed
 * for user_id, sign and need_bind, which are saved in TalsaRenStaticParameter before any
 * branching. need_bind 0 posts message 19 or 20, or stores the login through Datastorage; any
 * other value writes two db tables. A non-zero code also shows the server's message as a toast
 * before being forwarded. The dialog and credentials are read from TalsaRenLemonLoginCenterTwice's
 * static fields at reply time.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance holds only a context and listener. Every other value it reads or writes lives in
 * static fields shared with the login code.
 */
class TalsaRenLemonLoginCenterTwiceGoogleListener implements TalsaRen.IRequestListener {
    /**
     * Used for the toast, handler messages, AfEvent, the user-agree lookup, Datastorage and
     * adLogin.
     */
    private final Context context;
    /**
     * Receives results tagged "googleplus". It is not called by this class on the message 19 and
     * 20 paths.
     */
    private final TalsaRen.ILemonLoginCenterListener listener;

    TalsaRenLemonLoginCenterTwiceGoogleListener( Context context,
            TalsaRen.ILemonLoginCenterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Code 0 is the only value that leads to parsing. Any other code shows a toast and is
     * forwarded unchanged.
     */
    @Override
    public void onComplete(int code, String message, String data) {
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "code:" + code);
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "msg:" + message);
        // Posted first, so it goes out on both success and failure. A code-0 reply that then
        // throws posts it again from the catch.
        Message pd_msg = new Message();
        pd_msg.what = 4;
        TalsaRenStaticParameter.TalsaRenHandler.sendMessage(pd_msg);
        // The toast uses the server's message text, and the listener receives the same text
        // afterward.
        if (code != 0) {
            TalsaRenMyToast.showMessage(context, message);
        }

        if (code == 0) {
            Message msg = new Message();
            msg.what = 2;
            // The handler gets the dialog stored statically by TalsaRenLemonLoginCenterTwice.
            msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
            TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);

            Message noticeMsg = new Message();
            noticeMsg.what = 7;
            // The context rides in obj so the handler can use it.
            noticeMsg.obj = context;
            TalsaRenStaticParameter.TalsaRenHandler.sendMessage(noticeMsg);

            try {
                // A non-JSON reply or any missing key throws into the catch below, which sends
                // what=4 again and reports code -1 to the listener.
                JSONObject json_data = new JSONObject(data);
                String userid = json_data.getString("user_id");
                String token = json_data.getString("sign");
                int need_bind = json_data.getInt("need_bind");
                // Saved before branching, so they remain set even if a later lookup throws and -1
                // is reported.
                TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid;
                TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = token;
                TalsaRenStaticParameter.LOGIN_AUTH_DATA = data;

                // 查詢當前用戶是否有勾選USERAGREE
                boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的userId：" + userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的UserAgree：" + flag);
                // The notice needs two things: no stored agreement for this userid, and the static
                // switch useragree_showin_loginafter set to true.
                if (!flag) {
                    // 显示用户通告视窗
                    if (TalsaRenUserAgreeShow.useragree_showin_loginafter == true) {
                        TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
                    }
                }

                // Only need_bind 0 enters here. Any other value, for example 1, takes the
                // table-writing branch.
                if (need_bind == 0) {
                    // Unlike the "facebook" listener, the "lemon_login" event here is sent before
                    // user_name is read. A reply missing user_name still sends the event, then
                    // falls into the catch.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userid", userid);
                    TalsaRen.AfEvent(context,
                            "lemon_login",
                            map);

                    String user_name = json_data.getString("user_name");
                    // getString throws when a key is absent. A JSON null comes back as the text
                    // "null", which the check below excludes.
                    String mobile = json_data.getString("mobile");
                    String twoConfirm = json_data.getString("twoConfirm");

                    // A mobile of "" or "null" leads to message 20. Any other text moves on to the
                    // twoConfirm check.
                    if (mobile != null && !mobile.equals("null")
                            && !mobile.equals("")) {
                        if (twoConfirm != null || !twoConfirm.equals("")) {
                            TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "进入登录5");
                            // Only "1" posts message 19. Any other value saves through Datastorage
                            // under "googlesg" and calls the listener with the original reply.
                            if (twoConfirm.equals("1")) {
                                Message msgs = new Message();
                                msgs.what = 19;
                                // "dbtype" carries "googlesg" while "type" carries "googleplus".
                                // The map also carries the reply, the static credentials, mobile
                                // and the context for whatever handles message 19.
                                HashMap<String, Object> loginMaps = new HashMap<String, Object>();
                                loginMaps.put("dbtype", "googlesg");
                                loginMaps.put("userid", userid);
                                loginMaps.put("username", user_name);
                                loginMaps.put("usernames",
                                        TalsaRenLemonLoginCenterTwice.person_name);
                                loginMaps.put("userpwd",
                                        TalsaRenLemonLoginCenterTwice.person_pwd);
                                loginMaps.put("code", code);
                                loginMaps.put("message", message);
                                loginMaps.put("data", data);
                                loginMaps.put("type", "googleplus");
                                loginMaps.put("mobile", mobile);
                                loginMaps.put("ctx", context);
                                msgs.obj = loginMaps;
                                TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msgs);
                            } else {
                                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "进入登录7");
                                TalsaRenLemonLogin.Datastorage(context,
                                        "googlesg", userid, user_name,
                                        TalsaRenLemonLoginCenterTwice.person_name,
                                        TalsaRenLemonLoginCenterTwice.person_pwd);
                                listener.onComplete("googleplus", code, message,
                                        data);
                            }
                        }
                    } else {
                        // Same map as message 19 without mobile, since none was usable.
                        Message msgs = new Message();
                        msgs.what = 20;
                        HashMap<String, Object> loginMap = new HashMap<String, Object>();
                        loginMap.put("dbtype", "googlesg");
                        loginMap.put("userid", userid);
                        loginMap.put("username", user_name);
                        loginMap.put("usernames",
                                TalsaRenLemonLoginCenterTwice.person_name);
                        loginMap.put("userpwd",
                                TalsaRenLemonLoginCenterTwice.person_pwd);
                        loginMap.put("code", code);
                        loginMap.put("message", message);
                        loginMap.put("data", data);
                        loginMap.put("type", "googleplus");
                        loginMap.put("ctx", context);
                        msgs.obj = loginMap;
                        TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msgs);
                    }

                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userid", userid);
                    TalsaRen.AfEvent(context, "gg_login", map);

                    // The per-user table is looked up by userid: insert when the account is
                    // missing, otherwise update.
                    if (TalsaRenStaticParameter.db.isLemonAccountMissing(userid)) {
                        TalsaRenStaticParameter.db
                                .insert_lemonaccount_pwd(
                                        "googleplus",
                                        TalsaRenLemonLoginCenterTwice.person_nick,
                                        TalsaRenLemonLoginCenterTwice.person_name,
                                        TalsaRenLemonLoginCenterTwice.person_pwd,
                                        userid);
                    } else if (!TalsaRenStaticParameter.db
                            .isLemonAccountMissing(userid)) {
                        TalsaRenStaticParameter.db
                                .updateLemonData(
                                        "googleplus",
                                        TalsaRenLemonLoginCenterTwice.person_nick,
                                        TalsaRenLemonLoginCenterTwice.person_name,
                                        TalsaRenLemonLoginCenterTwice.person_pwd,
                                        userid);
                    }

                    // This choice rests on the table's overall row count, not on this userid. Zero
                    // rows triggers an insert; otherwise any existing rows take the update path,
                    // whoever they belong to.
                    if (TalsaRenStaticParameter.db.count_lemonaccountTwice() == 0) {
                        // 当前TABLE裡面沒有任何資料:新增語資料
                        TalsaRenStaticParameter.db
                                .insert_lemonaccount_pwdTwice(
                                        "googleplus",
                                        TalsaRenLemonLoginCenterTwice.person_nick,
                                        TalsaRenLemonLoginCenterTwice.person_name,
                                        TalsaRenLemonLoginCenterTwice.person_pwd,
                                        userid);
                    } else {
                        TalsaRenStaticParameter.db
                                .updateLemonDataTwice(
                                        "googleplus",
                                        TalsaRenLemonLoginCenterTwice.person_nick,
                                        TalsaRenLemonLoginCenterTwice.person_name,
                                        TalsaRenLemonLoginCenterTwice.person_pwd,
                                        userid);
                    }

                    // Reports the server's original code 0, message and data.
                    listener.onComplete("googleplus", code, message, data);
                }
            } catch (Exception e) {
                // The catch also takes failures from the event, notice and db calls. The listener
                // sees -1, the exception text and empty data.
                Message exception_msg = new Message();
                exception_msg.what = 4;
                TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
                TalsaRenExceptionUtil.handle(e);
                listener.onComplete("googleplus", -1, e.getMessage(), "");
            }

            // Runs after the try/catch on every code-0 reply, whether or not parsing succeeded.
            TalsaRenADSetting.adLogin(context);
        } else {
            listener.onComplete("googleplus", code, message, data);
        }
    }

    /**
     * Network failure is reported as -2 with the exception message and empty data. No toast is
     * shown here.
     */
    @Override
    public void onIOException(IOException ex) {
        Message exception_msg = new Message();
        exception_msg.what = 4;
        TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
        listener.onComplete("googleplus", -2, ex.getMessage(), "");
    }

    /**
     * Same pattern, reporting -3.
     */
    @Override
    public void onFileNotFoundException(FileNotFoundException ex) {
        Message exception_msg = new Message();
        exception_msg.what = 4;
        TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
        listener.onComplete("googleplus", -3, ex.getMessage(), "");
    }

    /**
     * Same pattern, reporting -4.
     */
    @Override
    public void onMalformedURLException(MalformedURLException ex) {
        Message exception_msg = new Message();
        exception_msg.what = 4;
        TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
        listener.onComplete("googleplus", -4, ex.getMessage(), "");
    }
}
