/*
 * After a login, shows a dialog that suggests binding a mobile number and turning on two-step
 * verification. Confirming opens TalsaRenMobileBind with every login detail passed through, and
 * the listener goes along with it. Skipping stores the account locally and hands the original
 * server result to the listener unchanged.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.webview.purchase.TalsaRenMobileBind;
import com.quavoto.authorization.TalsaRenLemonLogin;

public class TalsaRenLemonBtnMobileBind {
    private static final String TAG="TalsaRenLemonBtnMobileBind";
    /**
     * The parameters are final so the anonymous button listeners can capture them. code, message
     * and data are the server's login reply, forwarded as they are.
     */
    public static void TalsaRenLemonbtnMobileBind(final Activity context,final String dbtype, final String type, final String userid, final String username, final String usernames, final String userpwd, final int code, final String message, final String data,final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("為了您的帳號安全，建議您綁定手機號碼並開啟二次驗證功能");
            builder.setPositiveButton("確定",
                    new android.content.DialogInterface.OnClickListener() {// 为按钮设置监听器
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            new TalsaRenMobileBind(context,dbtype,type,  userid,  username,  usernames,  userpwd,code,message,data, lemonloginCenterListener).show();
                        }
                    });
            builder.setNegativeButton("跳過",
                    new android.content.DialogInterface.OnClickListener() {// 为按钮设置监听器
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The account is saved before the listener is notified, so the caller
                            // only sees the completed login after the local row exists.
                            TalsaRenLemonLogin.Datastorage(context, dbtype, userid, username, usernames, userpwd);
                            lemonloginCenterListener.onComplete(type, code, message, data);
                        }
                    });
        // The dialog cannot be dismissed with back or an outside touch, so one of the two buttons,
        // and therefore one of the two paths, always runs.
        builder.setCancelable(false);
            builder.show();

    }
}
