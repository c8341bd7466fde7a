/*
 * Handles the server's reply to a second-screen login of a saved "facebooksg" account, which
 * TalsaRenLemonLoginCenterTwiceLoginClickListener sends. On code 0 it posts handler messages,
 * reads user_id, sign and need_bind from the reply's data, and stores them in
 * TalsaRenStaticParameter. need_bind then chooses the path: hand a map to the shared handler (what
 * 19 or 20), save the account and report success, or write the person_* statics of
 * TalsaRenLemonLoginCenterTwice through the shared db and report success. Failed replies and
 * transport exceptions go straight to the ILemonLoginCenterListener with type "facebook"; local
 * failures use codes -1 to -4.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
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

class TalsaRenLemonLoginCenterTwiceFacebookSgListener
  implements TalsaRen.IRequestListener
{
  private final Context context;
  private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
  
  TalsaRenLemonLoginCenterTwiceFacebookSgListener(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener)
  {
    this.context = context;
    this.lemonloginCenterListener = lemonloginCenterListener;
  }
  
  @Override
  public void onComplete(int code, String message, String data)
  {
    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "code:" + code);
    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "msg:" + message);
    // A what-4 message goes to the shared handler before the code is checked, so it is posted for
    // success and failure alike. The catch below and each exception callback post another one.
    Message progressMessage = new Message();
    progressMessage.what = 4;
    TalsaRenStaticParameter.TalsaRenHandler.sendMessage(progressMessage);
    if (code == 0)
    {
      Message dialogMessage = new Message();
      dialogMessage.what = 2;
      // The message carries whatever TalsaRenLemonLoginCenterTwice.dialog holds at send time as
      // its object. Message 7 carries this listener's context.
      dialogMessage.obj = TalsaRenLemonLoginCenterTwice.dialog;
      TalsaRenStaticParameter.TalsaRenHandler.sendMessage(dialogMessage);
      Message noticeMessage = new Message();
      noticeMessage.what = 7;
      noticeMessage.obj = this.context;
      TalsaRenStaticParameter.TalsaRenHandler.sendMessage(noticeMessage);
      try
      {
        // getString and getInt throw when a key is absent or cannot be converted. So user_id, sign
        // and need_bind must be present, and for need_bind 0 also user_name, mobile and
        // twoConfirm, or the catch below reports code -1.
        JSONObject jsonData = new JSONObject(data);
        String userid = jsonData.getString("user_id");
        String token = jsonData.getString("sign");
        int needBind = jsonData.getInt("need_bind");
        // These statics are written before any branch, so they keep the new login even when a
        // later step throws.
        TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid;
        TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = token;
        TalsaRenStaticParameter.LOGIN_AUTH_DATA = data;
        // The agreement notice is shown only when this user id has no stored agreement and showing
        // after login is switched on. It does not stop the branches below.
        boolean agreed = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(this.context, userid);
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的userId：" + userid);
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的UserAgree：" + agreed);
        if ((!agreed) && (TalsaRenUserAgreeShow.useragree_showin_loginafter)) {
          TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(this.context, userid);
        }
        // need_bind 0 takes the path keyed by the reply's user_name. Any other value, for example
        // 1, takes the else branch that stores the saved person_* values.
        if (needBind == 0)
        {
          String userName = jsonData.getString("user_name");
          Map<String, Object> eventMap = new HashMap<>();
          eventMap.put("userid", userid);
          TalsaRen.AfEvent(this.context, "lemon_login", eventMap);
          String mobile = jsonData.getString("mobile");
          String twoConfirm = jsonData.getString("twoConfirm");
          // A mobile of "" or the text "null" counts as no number and leads to the what-20 message
          // below. For example, mobile "null" with twoConfirm "1" still sends what 20, not 19.
          if ((mobile != null) && (!mobile.equals("null")) && (!mobile.equals("")))
          {
            if ((twoConfirm != null) || (!twoConfirm.equals("")))
            {
              TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "进入登录5");
              // Only twoConfirm "1" defers the result to the handler. "0" or any other text saves
              // the account at once and reports success.
              if (twoConfirm.equals("1"))
              {
                Message confirmMessage = new Message();
                confirmMessage.what = 19;
                // The map carries the reply's code, message and data, with the context under
                // "ctx". The result is therefore not passed to lemonloginCenterListener here; the
                // handler receives everything instead.
                HashMap<String, Object> confirmMap = new HashMap<>();
                confirmMap.put("dbtype", "facebooksg");
                confirmMap.put("userid", userid);
                confirmMap.put("username", userName);
                confirmMap.put("usernames", TalsaRenLemonLoginCenterTwice.person_name);
                confirmMap.put("userpwd", TalsaRenLemonLoginCenterTwice.person_pwd);
                confirmMap.put("code", code);
                confirmMap.put("message", message);
                confirmMap.put("data", data);
                confirmMap.put("type", "facebook");
                confirmMap.put("mobile", mobile);
                confirmMap.put("ctx", this.context);
                confirmMessage.obj = confirmMap;
                TalsaRenStaticParameter.TalsaRenHandler.sendMessage(confirmMessage);
              }
              else
              {
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "进入登录7");
                // Datastorage gets the type "facebooksg", the server's user id and name, and the
                // person_name and person_pwd statics. The click listener sent those same statics
                // as mob_id and access_token.
                TalsaRenLemonLogin.Datastorage(this.context, "facebooksg", userid, userName, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd);
                this.lemonloginCenterListener.onComplete("facebook", code, message, data);
              }
            }
          }
          else
          {
            // Without a usable mobile, the what-20 map has the same keys as the what-19 map except
            // "mobile".
            Message bindMessage = new Message();
            bindMessage.what = 20;
            HashMap<String, Object> bindMap = new HashMap<>();
            bindMap.put("dbtype", "facebooksg");
            bindMap.put("userid", userid);
            bindMap.put("username", userName);
            bindMap.put("usernames", TalsaRenLemonLoginCenterTwice.person_name);
            bindMap.put("userpwd", TalsaRenLemonLoginCenterTwice.person_pwd);
            bindMap.put("code", code);
            bindMap.put("message", message);
            bindMap.put("data", data);
            bindMap.put("type", "facebook");
            bindMap.put("ctx", this.context);
            bindMessage.obj = bindMap;
            TalsaRenStaticParameter.TalsaRenHandler.sendMessage(bindMessage);
          }
        }
        else
        {
          // This branch logs the event "fb_login", while the need_bind 0 path logs "lemon_login".
          Map<String, Object> eventMap = new HashMap<>();
          eventMap.put("userid", userid);
          TalsaRen.AfEvent(this.context, "fb_login", eventMap);
          // insert_lemonaccount_pwd runs when isLemonAccountMissing returns true for the user id,
          // and updateLemonData runs otherwise. insert_lemonaccount_pwdTwice runs only when
          // count_lemonaccountTwice returns 0, and updateLemonDataTwice runs in every other case.
          // All four calls take the type "facebook" with person_nick, person_name and person_pwd.
          if (TalsaRenStaticParameter.db.isLemonAccountMissing(userid)) {
            TalsaRenStaticParameter.db.insert_lemonaccount_pwd("facebook", TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
          } else if (!TalsaRenStaticParameter.db.isLemonAccountMissing(userid)) {
            TalsaRenStaticParameter.db.updateLemonData("facebook", TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
          }
          if (TalsaRenStaticParameter.db.count_lemonaccountTwice() == 0) {
            TalsaRenStaticParameter.db.insert_lemonaccount_pwdTwice("facebook", TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
          } else {
            TalsaRenStaticParameter.db.updateLemonDataTwice("facebook", TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
          }
          this.lemonloginCenterListener.onComplete("facebook", code, message, data);
        }
      }
      catch (Exception exception)
      {
        // A parse or storage failure posts what 4 again and reports the exception. The listener
        // then gets code -1 with the exception's message and empty data.
        Message exceptionMessage = new Message();
        exceptionMessage.what = 4;
        TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exceptionMessage);
        TalsaRenExceptionUtil.handle(exception);
        this.lemonloginCenterListener.onComplete("facebook", -1, exception.getMessage(), "");
      }
      // adLogin runs after every code-0 reply, including one whose handling ended in the catch
      // above.
      TalsaRenADSetting.adLogin(this.context);
    }
    else
    {
      // A non-zero code is forwarded unchanged. The only handler message sent is the what 4 above,
      // and no toast is shown.
      this.lemonloginCenterListener.onComplete("facebook", code, message, data);
    }
  }
  
  @Override
  public void onFileNotFoundException(FileNotFoundException exception)
  {
    // The three transport callbacks differ only in the code: -3 for FileNotFoundException, -2 for
    // IOException and -4 for MalformedURLException. Each sends empty data.
    Message exceptionMessage = new Message();
    exceptionMessage.what = 4;
    TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exceptionMessage);
    this.lemonloginCenterListener.onComplete("facebook", -3, exception.getMessage(), "");
  }
  
  @Override
  public void onIOException(IOException exception)
  {
    Message exceptionMessage = new Message();
    exceptionMessage.what = 4;
    TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exceptionMessage);
    this.lemonloginCenterListener.onComplete("facebook", -2, exception.getMessage(), "");
  }
  
  @Override
  public void onMalformedURLException(MalformedURLException exception)
  {
    Message exceptionMessage = new Message();
    exceptionMessage.what = 4;
    TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exceptionMessage);
    this.lemonloginCenterListener.onComplete("facebook", -4, exception.getMessage(), "");
  }
}
