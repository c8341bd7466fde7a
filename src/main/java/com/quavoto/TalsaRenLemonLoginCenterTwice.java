/*
 * Builds and runs a login dialog for returning users, and keeps all of its state in static fields
 * that its two methods share. lemonLoginCenter creates or reuses the Dialog and wires the
 * Facebook, Google, register-or-bind and login buttons. It then fills the name field and its icon
 * from rows of select_lemonaccountTwice_Cursor, or from select_lemonaccount when that query is
 * empty. After showing the dialog it calls initPopuWindow, which loads the saved accounts plus a
 * trailing "other" entry into a dropdown under the name field. A choice in the list arrives as a
 * Handler message that closes the dropdown and shows the chosen nick, and the static flag keeps
 * the dropdown from opening twice.
 */
package com.quavoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.authorization.TalsaRenLemonRegist;
import com.quavoto.dao.TalsaRenPerson;
import com.quavoto.util.TalsaRenLemonLanguageManage;

import java.util.ArrayList;

/**
 * Every member is static, so there is one dialog, one dropdown and one set of view fields for each
 * process; each lemonLoginCenter call points the view fields at the views of the current content.
 */
public class TalsaRenLemonLoginCenterTwice {

    private static final String TAG = "TalsaRenLemonLoginCenterTwice";
    /**
     * These fields hold the last row read by initDatas. lemonLoginCenter declares locals with the
     * same names, which shadow these fields, so only initDatas writes them.
     */
    static String db_type = null;
    static String db_nick = null;
    static String db_name = null;
    static String db_pwd = null;
    static String db_userid = null;
    /**
     * Holds the dropdown entries, which initDatas rebuilds on each open with the saved rows first
     * and the "other" entry always last, and which are handed to TalsaRenLemonOptionsAdapter.
     * Example: two saved rows give three entries.
     */
    static ArrayList<TalsaRenPerson> mOriginalValues = new ArrayList<TalsaRenPerson>();
    /**
     * Holds the user id of the last row placed in the name field by lemonLoginCenter, from
     * whichever of the two queries that branch read.
     */
    static String editText_userid;
    /**
     * This is the dropdown of saved accounts. Each initPopuWindow call replaces it with a new
     * instance; both the handler message and the dismiss listener close it.
     */
    public static PopupWindow selectPopupWindow = null;
    /**
     * It is built over mOriginalValues and is the only object in this class that receives the
     * handler.
     */
    static TalsaRenLemonOptionsAdapter optionsAdapter = null;
    /**
     * This is the container of the name field in the dialog layout. It serves as the dropdown
     * anchor, as the source of its width, and as a second tap target for opening the list.
     */
    private static RelativeLayout parent;
    /**
     * Holds the measured width of parent in pixels, reused as the dropdown width so the list lines
     * up with the field.
     */
    private static int pwidth;
    private static ListView listView = null;
    /**
     * A main-looper handler is created on each initPopuWindow call. It closes the dropdown and
     * copies the "nick" of a message with what 1 into lemontextView.
     */
    private static Handler handler;
    /**
     * The dialog is kept across calls as long as getOwnerActivity matches the context passed in.
     */
    public static Dialog dialog;
    /**
     * This is the icon beside the name field; its background follows the account type of the shown
     * row and GAME_LANG.
     */
    static ImageView EditTextImage;
    /**
     * Shows the nick of the current account, and turns red for guest accounts.
     */
    static TextView lemontextView;
    /**
     * The person_* fields hold the account shown in the name field, copied from the last row read
     * in lemonLoginCenter. Because they are static, they keep the previous call's values when both
     * queries are empty. initDatas reads person_type.
     */
    static String person_type;
    static String person_nick;
    static String person_name;
    static String person_pwd;
    static String person_uid;
    /**
     * Its label, background and click action depend on the shown account type: bind account for
     * guest, googleplus and facebook, and register for any other type.
     */
    static Button btnUserRegister;
    /**
     * Is true while the dropdown is open. The two open listeners show the list only when it is
     * false and then set it; the dismiss listener and the handler clear it.
     */
    static boolean flag = false;

    /**
     * Rebuilds mOriginalValues from the saved-account query, clearing it first so that repeated
     * opens do not stack duplicate entries. It needs lemontextView and person_type from
     * lemonLoginCenter, because each row it reads checks person_type and may recolor the name
     * field.
     */
    private static void initDatas(Context context) {
        mOriginalValues.clear();

        Cursor account = null;
        try {
            // The dropdown rows come from select_lemonaccount_Cursor, which is a separate query
            // from the two lemonLoginCenter uses for the name field.
            account = TalsaRenStaticParameter.db.select_lemonaccount_Cursor();
            // The inner while walks the cursor to its end on the first pass, so each row is read
            // once and later passes of the for loop find moveToNext false. An empty cursor skips
            // both loops.
            for (int i = 0; i < account.getCount() && account != null; i++) {

                while (account.moveToNext()) {

                    // Columns are found by name, so the order of columns in the query does not
                    // matter here.
                    int nameColumnIndex_type = account.getColumnIndex("type");
                    int nameColumnIndex_nick = account.getColumnIndex("nick");
                    int nameColumnIndex_name = account.getColumnIndex("account");
                    int nameColumnIndex_pwd = account.getColumnIndex("pwd");
                    int nameColumnIndex_userid = account.getColumnIndex("user_id");

                    db_type = account.getString(nameColumnIndex_type);
                    db_nick = account.getString(nameColumnIndex_nick);
                    db_name = account.getString(nameColumnIndex_name);
                    db_pwd = account.getString(nameColumnIndex_pwd);
                    db_userid = account.getString(nameColumnIndex_userid);
                    Log.d(TAG, db_type);
                    Log.d(TAG, db_nick);
                    Log.d(TAG, db_name);
                    // Only a mask is logged, never the stored password itself. A null password
                    // logs "null".
                    Log.d(TAG, db_pwd != null ? "******" : "null");
                    Log.d(TAG, db_userid);
                    // The color follows person_type, the account shown in the name field, and not
                    // the type of this row: with a guest shown, the field is set red again for
                    // every row read.
                    if ((person_type).equals("guest"))
                        lemontextView
                                .setTextColor(Color.RED);
                    // Each row becomes one entry, in cursor order, ahead of the "other" entry.
                    TalsaRenPerson person = new TalsaRenPerson();
                    person.setType(db_type);
                    person.setNick_name(db_nick);
                    person.setName(db_name);
                    person.setPwd(db_pwd);
                    person.setUser_id(db_userid);
                    mOriginalValues.add(person);
                }
            }
        } catch (Exception e) {
            // Any failure ends the reading. Entries added so far stay, and the "other" entry is
            // still appended, because that code sits after the try.
            TalsaRenExceptionUtil.handle(e);
        } finally {
            // The cursor is closed in finally, so it is also released when reading fails.
            if (account != null) account.close();
        }
        // The "other" entry goes last on every call, with an empty name and password and no user
        // id set, and its label comes localized from TalsaRenLemonLanguageManage. With no saved
        // rows, the list holds just this one entry.
        TalsaRenPerson person = new TalsaRenPerson();
        person.setType("other");
        person.setNick_name(TalsaRenLemonLanguageManage.TalsaRenLanguageOtherAccountLogin(context));
        // 还有其他账户登陆
        person.setName("");
        person.setPwd("");
        mOriginalValues.add(person);

    }

    /**
     * Loads the entries, then builds the handler, the list and the popup. It must run after
     * lemonLoginCenter has set parent and lemontextView, because it measures parent and both
     * initDatas and the handler write to lemontextView. Each call replaces handler, optionsAdapter
     * and selectPopupWindow.
     */
    private static void initPopuWindow(final Context context) {
        initDatas(context);

        // 自定义Handler
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what 1 carries a choice: the dropdown closes, flag is cleared so the list
                // can open again, and the "nick" string from the message data replaces the shown
                // name. Any other value goes only to the default handling.
                if (msg.what == 1) {

                    selectPopupWindow.dismiss();
                    flag = false;
                    String name = msg.getData().getString("nick");
                    lemontextView.setText(name);
                }
                super.handleMessage(msg);
            }

        };

        // measure(0, 0) passes UNSPECIFIED specs of size 0, so the measured width is the width the
        // layout asks for, and it is available before the dialog's first layout pass.
        parent.measure(0, 0);
        final int width = parent.getMeasuredWidth();
        TalsaRenLogUtil.i(TAG, "parent_width:" + width);
        pwidth = width;
        // 用来装载listview的layout
        View loginwindow = ((Activity) context).getLayoutInflater().inflate(
                TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_options"), null);

        // The list view and its skin are looked up by resource name through TalsaRenRhelper, so
        // the inflated layout must define an id named list.
        listView = (ListView) loginwindow.findViewById(TalsaRenRhelper.getIdResIDByName(
                context, "list"));
        listView.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                "com_talsaren_listskin"));

        // The adapter receives the handler created above, so it has to be built after that handler
        // exists.
        optionsAdapter = new TalsaRenLemonOptionsAdapter(context, handler, mOriginalValues);
        listView.setAdapter(optionsAdapter);

        // 创建一个PopuWidow对象，每次都装上新建的列表
        // 这里是设置popupwindow的宽度
        selectPopupWindow = new PopupWindow(loginwindow, pwidth, 270, true);
        // The width equals parent's measured width, the height is fixed at 270 pixels whatever the
        // entry count, and the true flag makes the popup focusable.
        TalsaRenLogUtil.i(TAG, "slectwindow_width:" + selectPopupWindow.getWidth());
        // 这个是popupwindow区域外点击的话，popupwindow就消失
        selectPopupWindow.setOutsideTouchable(true);
        // The empty BitmapDrawable background lets outside touches close the popup, because older
        // Android versions route that handling through the background. A tap outside then
        // dismisses the list and fires its dismiss listener.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * The context must be an Activity because it is cast for isFinishing. The Dialog is created on
     * the first call and for each new Activity, and otherwise reused, so listeners set here replace
     * those of earlier calls on the same views.
     */
    public static void lemonLoginCenter(final Context context,
            final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
        // 这里要给Dialog做一个判断，判断是不是第一次进来
        if (dialog == null || dialog.getOwnerActivity() != context) {
            // The theme is found by name as a style resource. A new Dialog is made only on the
            // first call or when the owner is another Activity, and setOwnerActivity records this
            // Activity for the next comparison. The cast makes a context that is not an Activity
            // throw here.
            dialog = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle",
                    "style", context.getPackageName())); // style从style.xml中取
            dialog.setOwnerActivity((Activity) context);
            TalsaRenLogUtil.i("Dialog", dialog + "");
        }
        // Since the dialog is not cancelable, the back key does not close it, and the
        // setCanceledOnTouchOutside(false) call further down also stops outside taps from closing
        // it.
        dialog.setCancelable(false);

        // Setting the content on every call inflates fresh views, so the static view fields
        // assigned below always refer to this call's layout.
        dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,
                "com_funapps_skinlayout_root_twice"));

        Button btnFacebookLogin = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(
                context, "lemonfacebooklogin"));
        Button btnGoogle = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(
                context, "lemongooglelogin"));
        ImageView image_logo1 = (ImageView) dialog.findViewById(TalsaRenRhelper
                .getIdResIDByName(context, "root1_logo"));

        // The header image changes only when the game language equals the user language; otherwise
        // the layout's own image stays.
        if (TalsaRenStaticParameter.GAME_LANG.equals(TalsaRenStaticParameter.USER_LANG)) {
            image_logo1.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                    "com_funapps__headimage"));
        }

        btnFacebookLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner is shown before the Facebook flow starts, and hiding it is left to
                // that flow.
                TalsaRenStaticParameter.mSpinner.show();
                TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context,
                        lemonloginCenterListener);
            }
        });

        btnGoogle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Google login runs in its own Activity, and unlike the Facebook path, no listener
                // is passed to it.
                Intent intent = new Intent(context, TalsaRenLemonBtnGoogle.class);
                context.startActivity(intent);
            }
        });
        // 这一部分是两个按钮的点击事件结束
        // 这个layout只是为了点击弹出列表用，点完列表就可以消失
        parent = (RelativeLayout) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context,
                "parent"));
        // 这个editText只用来进行显示名称
        lemontextView = (TextView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context,
                "lemonTwiceEditTextInput"));
        EditTextImage = (ImageView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context,
                "editTextImage"));
        // 这个button只用于出现下拉列表
        Button lemonbtnpull = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(
                context, "lemonbtnpull"));
        // login按钮
        Button btnUserLogin = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(
                context, "lemonlogin"));
        // It is kept in a static field because the row loops below set its text, look and click
        // action.
        btnUserRegister = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context,
                "lemonregist"));
        // The login button text comes from TalsaRenLemonLanguageManage.
        TalsaRenLemonLanguageManage.TalsaRenLanguageManageLogin(context, btnUserLogin);
        // The padding is in pixels: left 10, top 12, right 0, bottom 8.
        lemontextView.setPadding(10, 12, 0, 8);

        
        // Both queries are counted first to pick where the shown account comes from. The cursors
        // are closed once counted, and the chosen query runs again below.
        Cursor c_lemonAccount = TalsaRenStaticParameter.db.select_lemonaccount();
        Cursor c_lemonAccountTwice = TalsaRenStaticParameter.db.select_lemonaccountTwice_Cursor();
        TalsaRenLogUtil.i(TAG, "editText中数据："+c_lemonAccountTwice.getCount());
        TalsaRenLogUtil.i(TAG, "下拉列表中数据："+c_lemonAccount.getCount());
        int c_lemonAccount_int = 0;
        int c_lemonAccountTwice_int = 0;
        if(c_lemonAccount!=null)
        	c_lemonAccount_int = c_lemonAccount.getCount();
        if(c_lemonAccountTwice!=null)
        	c_lemonAccountTwice_int = c_lemonAccountTwice.getCount();
        c_lemonAccount.close();
        c_lemonAccountTwice.close();
        TalsaRenLogUtil.i(TAG, "editText中数据数量："+c_lemonAccountTwice_int);
        TalsaRenLogUtil.i(TAG, "下拉列表中数据数量："+c_lemonAccount_int);

        
        // The second-login query takes priority, and its rows fill the name field whenever it has
        // any. Only when it is empty and select_lemonaccount is not does the second branch run.
        // When both are empty, neither branch runs and the field keeps its layout text. Example:
        // counts of 0 and 3 take the second branch and leave the last of those 3 rows shown.
        if(c_lemonAccountTwice_int!=0){
        try {
                    
                    // These locals shadow the static db_* fields, so this branch leaves those
                    // fields unchanged.
                    String db_type = null;
                    String db_nick = null;
                    String db_name = null;
                    String db_pwd = null;

                    Cursor account = TalsaRenStaticParameter.db
                            .select_lemonaccountTwice_Cursor();
                    Log.i(TAG, account.getCount() + "...account");

                    // As in initDatas, the while consumes every row on the first pass. Each row
                    // overwrites the text, icon and button setup, so the last row's account is the
                    // one left on screen.
                    for (int i = 0; i < account.getCount() && account != null; i++) {

                        while (account.moveToNext()) {

                            int nameColumnIndex_type = account.getColumnIndex("type");
                            int nameColumnIndex_nick = account.getColumnIndex("nick");
                            int nameColumnIndex_name = account.getColumnIndex("account");
                            int nameColumnIndex_pwd = account.getColumnIndex("pwd");
                            int nameColumnIndex_userid = account.getColumnIndex("user_id");

                            db_nick = account.getString(nameColumnIndex_nick);
                            db_name = account.getString(nameColumnIndex_name);
                            db_pwd = account.getString(nameColumnIndex_pwd);
                            db_type = account.getString(nameColumnIndex_type);
                            editText_userid = account.getString(nameColumnIndex_userid);


                            Log.d(TAG, "edittext:" + db_type);
                            Log.d(TAG, "edittext:" + db_nick);
                            Log.d(TAG, "edittext:" + db_name);
                            Log.d(TAG, "edittext:******");
                            Log.d(TAG, "edittext:" + editText_userid);

                            // Guest accounts show their nick in red. No other type sets a color,
                            // so in those cases the field keeps the color from the fresh layout.
                            if((db_type).equals("guest"))
                                lemontextView
                                        .setTextColor(Color.RED);
                            lemontextView.setText(db_nick);

                            // Under zh-tw5, the types lemon, guest, googlesg and facebooksg all
                            // get com_funapps_login_head.
                            if (TalsaRenStaticParameter.GAME_LANG.equals("zh-tw5")) {
                                if (db_type.equals("lemon")) {
                                    EditTextImage
                                            .setBackgroundResource(TalsaRenRhelper
                                                    .getDrawableResIDByName(
                                                            context,
                                                            "com_funapps_login_head"));
                                }
                                if (db_type.equals("guest")) {
                                    EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));
                                }
                                if (db_type.equals("googlesg")
                                        || db_type
                                                .equals("facebooksg")) {
                                    EditTextImage
                                            .setBackgroundResource(TalsaRenRhelper
                                                    .getDrawableResIDByName(
                                                            context,
                                                            "com_funapps_login_head"));
                                }
                            }
                            // Outside zh-tw5, only lemon and guest are handled here, both set to
                            // com_talsaren_lemon_foreign_icon, while googlesg and facebooksg keep
                            // the layout's icon.
                            if (!TalsaRenStaticParameter.GAME_LANG
                                    .equals("zh-tw5")) {
                                if (db_type.equals("lemon")) {
                                    EditTextImage
                                            .setBackgroundResource(TalsaRenRhelper
                                                    .getDrawableResIDByName(
                                                            context,
                                                            "com_talsaren_lemon_foreign_icon"));
                                }
                                if (db_type.equals("guest")) {
                                    EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_foreign_icon"));
                                }
                            }

                            // The facebook and googleplus types take a tw head under zh-tw5 and a
                            // plain icon otherwise. Example: type facebook with a GAME_LANG of en
                            // gives com_talsaren_facebook_icon.
                            if (db_type.equals("facebook")) {
                                if (TalsaRenStaticParameter.GAME_LANG
                                        .equals("zh-tw5")) {
                                    EditTextImage
                                            .setBackgroundResource(TalsaRenRhelper
                                                    .getDrawableResIDByName(
                                                            context,
                                                            "com_talsaren_tw_facebook_head"));
                                } else {
                                    EditTextImage
                                            .setBackgroundResource(TalsaRenRhelper
                                                    .getDrawableResIDByName(
                                                            context,
                                                            "com_talsaren_facebook_icon"));
                                }

                            }

                            // The twitter type uses one icon in every language, and a type that no
                            // check matches leaves the icon as laid out.
                            if (db_type.equals("twitter")) {
                                EditTextImage
                                        .setBackgroundResource(TalsaRenRhelper
                                                .getDrawableResIDByName(
                                                        context,
                                                        "com_talsaren_twitter_icon"));

                            }

                            if (db_type.equals("googleplus")) {
                                if (TalsaRenStaticParameter.GAME_LANG
                                        .equals("zh-tw5")) {
                                    EditTextImage
                                            .setBackgroundResource(TalsaRenRhelper
                                                    .getDrawableResIDByName(
                                                            context,
                                                            "com_talsaren_tw_googleplus_head"));
                                } else {
                                    EditTextImage
                                            .setBackgroundResource(TalsaRenRhelper
                                                    .getDrawableResIDByName(
                                                            context,
                                                            "com_talsaren_google_icon"));
                                }
                            }

                            // && binds tighter than ||, so the null test joins only the facebook
                            // term, and String.equals(null) is false. The condition therefore
                            // holds exactly for guest, googleplus and facebook, the same set the
                            // listener choice below uses.
                            if (db_type.equals("guest") || db_type.equals("googleplus")
                                    || db_type.equals("facebook")
                                    && !db_type.equals(null)) {
                                // White text for the bind-account look.
                                btnUserRegister.setTextColor(Color.WHITE);
                                btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_funapps_fastlogin_selector"));
                                TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context, btnUserRegister);

                            } else {
                                // Other types get the register text and keep the layout's color
                                // and background.
                                TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context, btnUserRegister);

                            }
                            // For bind types, the dialog is closed before the bind-account flow
                            // opens; for other types, registration opens while the dialog stays
                            // up. Both pass the static listener of TalsaRenLemonLoginCenter, not
                            // the one given to this method.
                            if (db_type.equals("guest") || db_type.equals("googleplus")
                                    || db_type.equals("facebook")) {
                                btnUserRegister.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        TalsaRenLemonBindAccount
                                                .TalsaRenLemonBindAccount(context,
                                                        TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
                                    }
                                });

                            } else {
                                btnUserRegister.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        TalsaRenLemonRegist.TalsaRenLemonRegist(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
                                    }

                                });

                            }
                            // The shown account is stored in the static person_* fields. initDatas
                            // reads person_type when the dropdown is built further down, so this
                            // assignment has to come before initPopuWindow.
                            person_type = db_type;
                            person_name = db_name;
                            person_nick = db_nick;
                            person_pwd = db_pwd;
                            TalsaRenLogUtil.i(TAG, "进入1");
                            TalsaRenLogUtil.i(TAG, "person_type:"+person_type);
                                    
                                }

                    }
                    account.close();

                } catch (Exception e) {
                    TalsaRenExceptionUtil.handle(e);
                }      
        }else if(c_lemonAccountTwice_int==0&&c_lemonAccount_int!=0){
        	        try {
                        String db_type = null;
                        String db_nick = null;
                        String db_name = null;
                        String db_pwd = null;

                        Cursor account = TalsaRenStaticParameter.db
                                .select_lemonaccount();
                        for (int i = 0; i < account.getCount() && account != null; i++) {

                            while (account.moveToNext()) {

                                int nameColumnIndex_type = account.getColumnIndex("type");
                                int nameColumnIndex_nick = account.getColumnIndex("nick");
                                int nameColumnIndex_name = account.getColumnIndex("account");
                                int nameColumnIndex_pwd = account.getColumnIndex("pwd");
                                int nameColumnIndex_userid = account.getColumnIndex("user_id");

                                db_nick = account.getString(nameColumnIndex_nick);
                                db_name = account.getString(nameColumnIndex_name);
                                db_pwd = account.getString(nameColumnIndex_pwd);
                                db_type = account.getString(nameColumnIndex_type);
                                editText_userid = account.getString(nameColumnIndex_userid);


                                // From here on the row comes from the dropdown's own table,
                                // because the name-field table had no data.
                                Log.d(TAG, "输入框中没有数据，现在从下拉列表数据表中取数据");
                                Log.d(TAG, "edittext:" + db_type);
                                Log.d(TAG, "edittext:" + db_nick);
                                Log.d(TAG, "edittext:" + db_name);
                                Log.d(TAG, "edittext:******");
                                Log.d(TAG, "edittext:" + editText_userid);

                                if((db_type).equals("guest"))
                                    lemontextView
                                            .setTextColor(Color.RED);
                                lemontextView.setText(db_nick);

                                if (TalsaRenStaticParameter.GAME_LANG.equals("zh-tw5")) {
                                    if (db_type.equals("lemon")) {
                                        EditTextImage
                                                .setBackgroundResource(TalsaRenRhelper
                                                        .getDrawableResIDByName(
                                                                context,
                                                                "com_funapps_login_head"));
                                    }
                                    if (db_type.equals("guest")) {
                                        EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));
                                    }
                                    if (db_type.equals("googlesg")
                                            || db_type
                                                    .equals("facebooksg")) {
                                        EditTextImage
                                                .setBackgroundResource(TalsaRenRhelper
                                                        .getDrawableResIDByName(
                                                                context,
                                                                "com_funapps_login_head"));
                                    }
                                }
                                if (!TalsaRenStaticParameter.GAME_LANG.equals("zh-tw5")) {
                                    if (db_type.equals("lemon")) {
                                        EditTextImage
                                                .setBackgroundResource(TalsaRenRhelper
                                                        .getDrawableResIDByName(
                                                                context,
                                                                "com_talsaren_lemon_foreign_icon"));
                                    }
                                    if (db_type.equals("guest")) {
                                        EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_foreign_icon"));
                                    }
                                }

                                if (db_type.equals("facebook")) {
                                    if (TalsaRenStaticParameter.GAME_LANG
                                            .equals("zh-tw5")) {
                                        EditTextImage
                                                .setBackgroundResource(TalsaRenRhelper
                                                        .getDrawableResIDByName(
                                                                context,
                                                                "com_talsaren_tw_facebook_head"));
                                    } else {
                                        EditTextImage
                                                .setBackgroundResource(TalsaRenRhelper
                                                        .getDrawableResIDByName(
                                                                context,
                                                                "com_talsaren_facebook_icon"));
                                    }

                                }

                                if (db_type.equals("twitter")) {
                                    EditTextImage
                                            .setBackgroundResource(TalsaRenRhelper
                                                    .getDrawableResIDByName(
                                                            context,
                                                            "com_talsaren_twitter_icon"));

                                }

                                if (db_type.equals("googleplus")) {
                                    if (TalsaRenStaticParameter.GAME_LANG
                                            .equals("zh-tw5")) {
                                        EditTextImage
                                                .setBackgroundResource(TalsaRenRhelper
                                                        .getDrawableResIDByName(
                                                                context,
                                                                "com_talsaren_tw_googleplus_head"));
                                    } else {
                                        EditTextImage
                                                .setBackgroundResource(TalsaRenRhelper
                                                        .getDrawableResIDByName(
                                                                context,
                                                                "com_talsaren_google_icon"));
                                    }
                                }

                                // Here the null test joins the guest term instead, with the same
                                // outcome: the condition is true only for googleplus, facebook and
                                // guest.
                                if (db_type.equals("googleplus") || db_type.equals("facebook") || db_type.equals("guest")
                                        && !db_type.equals(null)) {
                                    btnUserRegister.setTextColor(Color.WHITE);
                                    btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_funapps_fastlogin_selector"));
                                    TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context, btnUserRegister);

                                } else {
                                    TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context, btnUserRegister);

                                }
                                if (db_type.equals("guest") ||  db_type.equals("googleplus")
                                        || db_type.equals("facebook")) {
                                    btnUserRegister.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
                                        }
                                    });

                                } else {
                                    btnUserRegister.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            TalsaRenLemonRegist.TalsaRenLemonRegist(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
                                }

                            });

                                }
                                // Hands the shown account to the person_* fields, as the first
                                // branch does, ahead of initPopuWindow.
                                person_type = db_type;
                                person_name = db_name;
                                person_nick = db_nick;
                                person_pwd = db_pwd;
                                TalsaRenLogUtil.i(TAG, "进入2");
                                TalsaRenLogUtil.i(TAG, "person_type:"+person_type);
                                        
                                    }

                        }
                        account.close();

                    } catch (Exception e) {
                        TalsaRenExceptionUtil.handle(e);
                    }      
        }
               
               
              // The arrow starts as com_talsaren_tw_downpull when the game and user languages
              // match, and as com_talsaren_tw_uppull otherwise.
              if (TalsaRenStaticParameter.GAME_LANG.equals(TalsaRenStaticParameter.USER_LANG)) {
                lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_tw_downpull"));  
            }else{
                lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_tw_uppull"));
            }
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog for an Activity that is finishing can fail with a BadTokenException, so
        // it is skipped then. The dropdown and the listeners are still set up below.
        if (!((Activity) context).isFinishing()) {
            dialog.show();

        }

        // 先初始化popuWindow
        // 为popuwindow添加数据
        initPopuWindow(context);

        // selectPopupWindow is the new instance from the initPopuWindow call just above, so this
        // listener and the show calls below act on the current list. On any dismiss the arrow
        // becomes com_talsaren_tw_downpull under either language, and flag is cleared so the list
        // can open again.
        selectPopupWindow.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
            	 if (TalsaRenStaticParameter.GAME_LANG.equals(TalsaRenStaticParameter.USER_LANG)) {
                     lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                             "com_talsaren_tw_downpull"));  
                 }else{
                     lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                             "com_talsaren_tw_downpull")); 
                 }
                selectPopupWindow.dismiss();

                flag = false;
            }
        });

        // Opens the list under parent, shifted up 5 pixels, but only while flag is false. A tap
        // while the list is open does nothing, so the list closes through an outside touch or a
        // choice from the list.
        lemonbtnpull.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the id of the tapped view and the ids of the two arrow drawables, which are
                // looked up by name.
                TalsaRenLogUtil.i(TAG, "v.getId()");
                TalsaRenLogUtil.i(TAG, v.getId() + "");
                TalsaRenLogUtil.i(TAG,
                        "down:" + TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_downpull"));
                TalsaRenLogUtil.i(TAG,
                        "up:" + TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_uppull"));

                if (!flag) {
                    TalsaRenLogUtil.i(TAG, "此时向上");
                    // When the languages match, the arrow becomes com_talsaren_tw_uppull;
                    // otherwise it is set to com_talsaren_tw_downpull.
                    if (TalsaRenStaticParameter.GAME_LANG.equals(TalsaRenStaticParameter.USER_LANG)) {
                        lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                                "com_talsaren_tw_uppull"));  
                    }else{
                        lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                                "com_talsaren_tw_downpull")); 
                    }
                    selectPopupWindow.showAsDropDown(parent, 0, -5);
                    flag = true;
                }

            }
        });

        // Tapping the field's container opens the list the same way as the arrow does. The only
        // difference is the arrow used when the languages do not match, which is
        // com_talsaren_uppull here.
        parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                TalsaRenLogUtil.i(TAG, "v.getId()");
                TalsaRenLogUtil.i(TAG, v.getId() + "");
                TalsaRenLogUtil.i(TAG,
                        "down:" + TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_downpull"));
                TalsaRenLogUtil.i(TAG,
                        "up:" + TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_uppull"));
                if (!flag) {
                    TalsaRenLogUtil.i(TAG, "此时向上");
                    if (TalsaRenStaticParameter.GAME_LANG.equals(TalsaRenStaticParameter.USER_LANG)) {
                        lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                                "com_talsaren_tw_uppull"));
                    }else{
                        lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                                "com_talsaren_uppull"));
                    }
                    selectPopupWindow.showAsDropDown(parent, 0, -5);
                    flag = true;
                }
            }
        });

        // 初始化登录的弹出框
        View rootViewLogin = null;
        // The login popup is built on every call from its own layout, sized to its content and
        // focusable so that its fields can take input.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(
                context, "com_funapps_skinlayout_login"), null);  
        PopupWindow popup_login = new PopupWindow(rootViewLogin,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        // SOFT_INPUT_ADJUST_PAN pans the window so the focused field stays above the keyboard, and
        // INPUT_METHOD_NEEDED allows the keyboard to show while the popup is up.
        popup_login.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popup_login.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Every tap passes the same popup_login instance from this call again.
        btnUserLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		      // The popup is only created here. Showing and filling it is left to
		      // TalsaRenTwiceEditLogin, together with the listener passed into this method.
		      TalsaRenTwiceEditLogin.searchPopuWindow(context, popup_login, lemonloginCenterListener);

			}
		});
    }

}
