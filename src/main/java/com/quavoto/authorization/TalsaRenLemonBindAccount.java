/*
 * Shows a popup where the player enters an account and password to bind to the account already
 * stored on the device, then runs two chained server posts. The submit button checks the inputs
 * and reads the stored account row into the static db_ fields. It then posts a registration
 * request, and that reply's sign is used to post the bind request. On a bind reply that parses,
 * the user id and token are written to TalsaRenStaticParameter and handler messages report the
 * result. The popup and the db_ fields are static, so callbacks that run later read whatever the
 * most recent call and click left in them.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHttpUtils;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static state plus one static method; that method has a void return type, so it is an
 * ordinary method that shares the class's name, not a constructor.
 */
public class TalsaRenLemonBindAccount {
	
	private static final String TAG = "TalsaRenLemonLoginCenterBindaccount";
	/**
	 * viewPopWindow
	 */
	static View rootViewbind;
	/**
	 * Replaced on every call of the method below; the back button and a successful bind send this
	 * field as msg.obj, so they always refer to the most recently opened popup.
	 */
	static PopupWindow popup_bind;
	
	/**
	 * Filled by the cursor loop in the submit handler and read again inside both async callbacks;
	 * being static, they keep the values from an earlier click or call when the cursor yields no
	 * rows.
	 */
	static String db_type = null;
	static String db_nick = null;
	static String db_name = null;
	static String db_pwd = null;
	static String db_userid = null;
	
	/**
	 * Builds and shows the bind popup, then wires its back and submit buttons. The passed listener
	 * is only called on failure paths, with codes -1 to -4; a successful bind is reported through
	 * handler messages instead.
	 */
	public static void TalsaRenLemonBindAccount(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
	        
	
			/**
			 * PopWindow菜单，绑定登录界面
			 */
			 
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The layout is looked up by resource name at run time; with a null root, the
				// inflated view has no parent layout params.
				rootViewbind = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,"com_funapps_skinlayout_bind_account"), null);
				// The fourth constructor argument makes the window focusable from the start, and
				// its size wraps the inflated content.
				popup_bind = new PopupWindow(rootViewbind,LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT, true);
				// Pan mode shifts the window when the keyboard opens instead of resizing it, and
				// INPUT_METHOD_NEEDED lets the keyboard appear for the three text fields.
				popup_bind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
				popup_bind.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popup_bind.setFocusable(true);  //设置弹出窗体可点击
				popup_bind.setBackgroundDrawable(null);
				
				// The popup is centered with zero offsets, and it is shown before the child views
				// are looked up and wired below.
				popup_bind.showAtLocation(rootViewbind, Gravity.CENTER, 0, 0);				
	  
				/**
				 * 绑定账户输入框
				 */
				EditText edtAccount = (EditText) rootViewbind.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistaccount"));
				// The three text fields feed the submit checks; the two buttons get the back and
				// bind listeners.
				EditText edtPassword = (EditText) rootViewbind.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistpassword"));
				EditText reedtPassword = (EditText) rootViewbind.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistrepassword"));
				Button loginsubmit = (Button) rootViewbind.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistsubmit"));
				Button lemonloginback = (Button) rootViewbind.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonregistback"));
				ImageView root1_logo = (ImageView) rootViewbind.findViewById(TalsaRenRhelper.getIdResIDByName(context,"root1_logo"));
				//定制化不同的logo展示
				if(!TalsaRenStaticParameter.GAME_ID.equals("320018") && !TalsaRenStaticParameter.GAME_ID.equals("320019")) {
					// The logo is replaced only when GAME_ID is neither of the two listed IDs and
					// the game language equals the user language; otherwise the layout's own image
					// stays.
					TalsaRenLogUtil.i(TAG, "进入登录选择logo");
					if (TalsaRenStaticParameter.GAME_LANG.equals(TalsaRenStaticParameter.USER_LANG)){
							root1_logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_funapps__headimage"));
						}	
				}		
				
		//根据语言来设置输入框内容	
				edtAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
				// All three fields use the same colss color resource for both their text and their
				// hint.
				edtAccount.setTextColor(TalsaRenRhelper.getColorResIDByName(context,"colss"));
				edtAccount.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context,"colss"));
				edtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
				edtPassword.setTextColor(TalsaRenRhelper.getColorResIDByName(context,"colss"));
				edtPassword.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context,"colss"));
				reedtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
				reedtPassword.setTextColor(TalsaRenRhelper.getColorResIDByName(context,"colss"));
				reedtPassword.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context,"colss"));
				//根据语言来设置按钮内容
				TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context,loginsubmit);
			/**
			 * 返回按钮
			 */
				lemonloginback.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						// Posts what = 1 with the popup as obj to the shared handler, then picks
						// the screen to return to from the number of saved accounts.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = popup_bind;
						TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
						long savedCount = TalsaRenStaticParameter.db.count_lemonaccount();
						// A count of 0 opens the first-login screen with the login center's
						// listener rather than the one passed to this method. Any other count,
						// negative included, reshows the stored second-login dialog.
						if (savedCount == 0) {
							/**
							 * 未保存账号，从绑定页面返回到初次登录页面
							 */
							TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);						
						}else if (savedCount != 0) {
							/**
							 * 保存了账号，返回到二次登录界面
							 */
							TalsaRenLemonLoginCenterTwice.dialog.show();
						}
					}
				});
	
			/**
			 * 绑定
			 */
				loginsubmit.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
							// Inputs are trimmed, so a field holding only spaces counts as empty
							// in the check below.
							final String username = edtAccount.getText().toString().trim();
							final String userpwd = edtPassword.getText().toString().trim();
							String reuserpwd = reedtPassword.getText().toString().trim();
						if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userpwd)|| TextUtils.isEmpty(reuserpwd)) {
								TalsaRenMyToast.showMessage(context,TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
						}else if (!(TalsaRenStaticParameter.GAME_ID.equals("320006") || TalsaRenStaticParameter.GAME_ID.equals("320011")) && !TalsaRenUtil.isEmail(username)){
								TalsaRenMyToast.showMessage(context,TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
						}else if (!userpwd.equals(reuserpwd)){
								TalsaRenMyToast.showMessage(context,TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
						}else {
							
							// The spinner appears before any database or network work starts.
							TalsaRenStaticParameter.mSpinner.show();
							Bundle parameters = new Bundle();
							// mob_id stays empty unless the stored account name is "guest".
							String mob_id = "";
							
							/**************************** 绑定账号提交服务器参数 ****************************/
							//获取游客的id
							Cursor mCursorTwice = null;
							// Rows from the second-login table are preferred. When it is empty,
							// that cursor is closed before being replaced by the saved-account
							// cursor.
							mCursorTwice=TalsaRenStaticParameter.db.select_lemonaccountTwice_Cursor();
							if (mCursorTwice.getCount() == 0) {
								// 二次登录表为空时，绑定的是第二界面从下拉列表表中显示的账号
								mCursorTwice.close();
								mCursorTwice = TalsaRenStaticParameter.db.select_lemonaccount();
							}
							// The inner while drains the cursor on the first pass, so later passes
							// of the for loop read nothing. The db_ fields end up holding the last
							// row; with rows A then B, they hold B.
							for (int i = 0; i < mCursorTwice.getCount(); i++) {
								if (mCursorTwice != null) {
									while (mCursorTwice.moveToNext()) {
										int nameColumnIndex_type =mCursorTwice.getColumnIndex("type");
										int nameColumnIndex_nick =mCursorTwice.getColumnIndex("nick");
										int nameColumnIndex_name =mCursorTwice.getColumnIndex("account");
										int nameColumnIndex_pwd =mCursorTwice.getColumnIndex("pwd");
										int nameColumnIndex_userid =mCursorTwice.getColumnIndex("user_id");
										db_type = mCursorTwice.getString(nameColumnIndex_type);
										db_nick = mCursorTwice.getString(nameColumnIndex_nick);
										db_name = mCursorTwice.getString(nameColumnIndex_name);
										db_pwd = mCursorTwice.getString(nameColumnIndex_pwd);
										db_userid = mCursorTwice.getString(nameColumnIndex_userid);
										Log.d(TAG, db_type);
										Log.d(TAG, db_nick);
										Log.d(TAG, db_name);
										Log.d(TAG, db_userid);
									}
								}
							}
							// Closes whichever of the two cursors was finally used.
							mCursorTwice.close();
							//另一种"自己"登录的情况
							if(db_name.equals("guest")){
								TalsaRenLogUtil.i(TAG, "无法从本地拿到快速登录信息，启用旧版游客登录模式");
								// UUID is preferred and the local MAC address is the fallback; the
								// same rule sets udid below and in the bind request.
								if (TalsaRenStaticParameter.UUID!=null){
									mob_id = TalsaRenStaticParameter.UUID;
									parameters.putString("mob_id", mob_id);
									parameters.putString("sign", TalsaRenUtil.md5(mob_id+TalsaRenStaticParameter.GAMECODE+TalsaRenURLMessage.KEY));
					        	}else {
									mob_id = TalsaRenUtil.getLocalMacAddress(context);
									parameters.putString("mob_id", mob_id);
									parameters.putString("sign", TalsaRenUtil.md5(mob_id+TalsaRenStaticParameter.GAMECODE+TalsaRenURLMessage.KEY));
					        	}
							}else{			
									//判断账号类型，根据账号id类型来判定绑定后使用什么登录方式
									if (db_type.equals("guest")) {
										Log.i(TAG, "111111");
										parameters.putString("mob_id", db_name);
				        				parameters.putString("sign", TalsaRenUtil.md5(db_name+TalsaRenStaticParameter.GAMECODE+TalsaRenURLMessage.KEY));
									}else {
										Log.i(TAG, "22222");
										TalsaRenLogUtil.i(TAG, "db_userid="+db_name);
										parameters.putString("mob_id", db_name);
										parameters.putString("expand_mark", db_type);
				        				parameters.putString("sign", TalsaRenUtil.md5(db_name+TalsaRenStaticParameter.GAMECODE+TalsaRenURLMessage.KEY));
									}
							}
				        	// These fields are the same for every account type and are added after
				        	// the branch-specific mob_id and sign.
				        	parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
							if (TalsaRenStaticParameter.UUID!=null){
								parameters.putString("udid", TalsaRenStaticParameter.UUID);
				        	}else {
				        		parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
				        	}
							parameters.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
				        	parameters.putString("product_id", TalsaRenStaticParameter.GAME_ID);
				        	parameters.putString("union_id", TalsaRenStaticParameter.UNION_ID);
				        	parameters.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);
				        	parameters.putString("game_code", TalsaRenStaticParameter.GAMECODE);
				        	// The registration request carries a fixed client version under
				        	// clientVersion; the bind request sends the same string under "v".
				        	parameters.putString("clientVersion","Android2.1.0");
							parameters.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
							parameters.putString("field_expand_type", "ttime");
				        	
				        	// Echoes the request fields to the log after the bundle is complete
				        	// and before the post.
				        	TalsaRenLogUtil.i(TAG, "mob_id="+db_name);
							TalsaRenLogUtil.i(TAG, "ip="+TalsaRenUtil.getLocalIpAddress(context));
							TalsaRenLogUtil.i(TAG, "udid="+TalsaRenStaticParameter.UUID);
							TalsaRenLogUtil.i(TAG, "udid2="+TalsaRenStaticParameter.LMGooggleID);
							TalsaRenLogUtil.i(TAG, "product_id="+TalsaRenStaticParameter.GAME_ID);
							TalsaRenLogUtil.i(TAG, "union_id="+TalsaRenStaticParameter.UNION_ID);
							TalsaRenLogUtil.i(TAG, "child_union_id="+TalsaRenStaticParameter.UNION_SUB_ID);
							TalsaRenLogUtil.i(TAG, "game_code="+TalsaRenStaticParameter.GAMECODE);
							TalsaRenLogUtil.i(TAG, "clientVersion=Android2.1.0");
							TalsaRenLogUtil.i(TAG, "user_lang="+TalsaRenStaticParameter.USER_LANG);
							
	        	/**************************** 账号注册服务器参数 ***************************/
							TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST",new TalsaRen.IRequestListener() {
	                            // Handles the registration reply. The code argument is not
	                            // checked; the data must parse and contain both user_id and sign,
	                            // or control goes to the catch that reports -1.
	                            public void onComplete( int code, String message, String data) {

	                                try{

											/**************************** 服务器返回参数 ***************************/	                                	
	                                	JSONObject jsonObject = TalsaRenUtil.parseJson(data);
	                                	// The result is discarded, but getString throws
	                                	// JSONException when user_id is absent, so the reply must
	                                	// contain it.
	                                	jsonObject.getString("user_id");
				                		
				                		// The registration reply's sign becomes the sign of the
				                		// bind request.
				                		String token2 = jsonObject.getString("sign");
	                                	// These declarations shadow the enclosing onClick's mob_id
	                                	// and parameters, so the bind request starts from an empty
	                                	// bundle.
	                                	String mob_id = "";
	                        		    Bundle parameters = new Bundle();
	                        		    // The trimmed inputs, captured as finals, become the bind
	                        		    // credentials.
	                        		    parameters.putString("username", username);
	            	        			parameters.putString("password", userpwd);
	            					
	            	        		    if (TalsaRenStaticParameter.UUID!=null){
	            	        				mob_id = TalsaRenStaticParameter.UUID;
	            	        		        parameters.putString("udid", TalsaRenStaticParameter.UUID);
	            	        	        }else {
	            	        	        	mob_id = TalsaRenUtil.getLocalMacAddress(context);
	            	        		        parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
	            	        	        }
										
										// This guest test looks at db_userid, while the
										// registration request tested db_name, so the two requests
										// can take different branches for the same row.
										if (db_userid.equals("guest")){
											/**************************** 游客账号信息，保存信息提交到服务器中 ***************************/
											TalsaRenLogUtil.i(TAG, "无法从本地拿到快速登录信息，启用旧版游客登录模式");
											if (TalsaRenStaticParameter.UUID!=null){
												mob_id = TalsaRenStaticParameter.UUID;
												parameters.putString("mob_id", mob_id);
												parameters.putString("sign", TalsaRenUtil.md5(mob_id+TalsaRenStaticParameter.GAMECODE+TalsaRenURLMessage.KEY));
								        	}else {
												mob_id = TalsaRenUtil.getLocalMacAddress(context);
												parameters.putString("mob_id", mob_id);
												parameters.putString("sign", TalsaRenUtil.md5(mob_id+TalsaRenStaticParameter.GAMECODE+TalsaRenURLMessage.KEY));
								        	}
										}else{
												if (db_type.equals("guest")) {
													Log.i(TAG, "111111");
													parameters.putString("mob_id", db_name);
					        						parameters.putString("sign", TalsaRenUtil.md5(db_name+TalsaRenStaticParameter.GAMECODE+TalsaRenURLMessage.KEY));
												}else {
													Log.i(TAG, "22222");
													TalsaRenLogUtil.i(TAG, "db_userid="+db_name);
													parameters.putString("mob_id", db_name);
													parameters.putString("expand_mark", db_type);
					        						parameters.putString("sign", TalsaRenUtil.md5(db_name+TalsaRenStaticParameter.GAMECODE+TalsaRenURLMessage.KEY));
												}
										}
	                        		
	            					// udid2 carries the same Google ID value as in the
	            					// registration request.
	            					parameters.putString("udid2", TalsaRenStaticParameter.LMGooggleID);
	            		        	
	            					// putString replaces the sign set in the branches above, so
	            					// the bind request always carries token2.
	            					parameters.putString("sign",token2);
	            		        	parameters.putString("product_id", TalsaRenStaticParameter.GAME_ID);
	            		        	parameters.putString("union_id", TalsaRenStaticParameter.UNION_ID);
	            		        	parameters.putString("child_union_id", TalsaRenStaticParameter.UNION_SUB_ID);
	            		        	parameters.putString("game_code", TalsaRenStaticParameter.GAMECODE);
	            		        	parameters.putString("v","Android2.1.0");
									parameters.putString("user_lang", TalsaRenStaticParameter.USER_LANG);
									parameters.putString("field_expand_type", "ttime");
									// The from field is a fixed literal, the same for every
									// account type.
									parameters.putString("from", "111111");
	            		        	
	            	        		// Handles the bind reply; all further results flow through the
	            	        		// shared handler and the listener passed to the outer method.
	            	        		TalsaRenHttpUtils.asyncRequest(TalsaRenURLMessage.BIND_ACCOUNT, parameters, "POST", new TalsaRen.IRequestListener() {
	                                                public void onComplete( int code, String message, String data) {				
						        										// what = 4 is posted first on every bind reply,
						        										// whatever the code.
						        										Message pd_msg = new Message();
            																pd_msg.what = 4;
            																TalsaRenStaticParameter.TalsaRenHandler.sendMessage(pd_msg);
						        										// A code of 0 runs adLogin and then posts what = 1
						        										// with the popup and what = 7 with the context. Any
						        										// other code shows the server's message as a toast.
						        										// Both cases go on to parse data.
						        										if (code == 0) {

						                                					TalsaRenADSetting.adLogin(context);
						                                					Message msg = new Message();
						                                					msg.what = 1;
						                                					msg.obj = popup_bind;
						                                					TalsaRenStaticParameter.TalsaRenHandler.sendMessage(msg);
						                                					Message NoticeMessage = new Message();																											 
																											NoticeMessage.what = 7;
																											NoticeMessage.obj = context;
																											TalsaRenStaticParameter.TalsaRenHandler.sendMessage(NoticeMessage);
		                          						} else {
		                          							
		                          							TalsaRenMyToast.showMessage(context, message);
		                          						}
				                                        	
				                                        	// Parsing needs user_id and sign. On success they
				                                        	// become the global LOGIN_AUTH_USERID and
				                                        	// LOGIN_AUTH_TOKEN, and a lemon_login event with the
				                                        	// user id is sent.
				                                        	try{
							                                		JSONObject jsonObject = TalsaRenUtil.parseJson(data);
							                                		
							                                		String userid = jsonObject.getString("user_id");
							                                		Log.e("talsaren","userid"+userid);
							                                		String token = jsonObject.getString("sign");
							                                		
							                                		TalsaRenStaticParameter.LOGIN_AUTH_USERID = userid;
							    									TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = token;
							    									Map<String, Object> TwiceMap = new HashMap<String, Object>();
																	TwiceMap.put("userid",userid);																	
																	TalsaRen.AfEvent(context,"lemon_login", TwiceMap);
																	Log.e("talsaren","TalsaRen.LOGIN_AUTH_USERID"+TalsaRenStaticParameter.LOGIN_AUTH_USERID);
							    									
							    									// The agreement notice opens only when this user id
							    									// has no stored agreement and
							    									// useragree_showin_loginafter is true.
							    									boolean userAgreed=TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context,userid);
																	TalsaRenLogUtil.i(TAG,"当前用户的userId："+userid);
			                                						TalsaRenLogUtil.i(TAG,"当前用户的UserAgree："+userAgreed);
			                                						if(!userAgreed){
			                                							if (TalsaRenUserAgreeShow.useragree_showin_loginafter == true) {
			                                							TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context,userid);
			                                						}
			                                						}
							    									  
							                                		
								                                	// db_type chooses a what = 20 payload tagged
								                                	// "lemon", "facebooksg" or "googlesg". Any other
								                                	// type posts nothing further.
								                                	if (db_type.equals("guest")) {
								                                		Message message_change = new Message();
					    												message_change.what = 20;
					    												HashMap<String, Object> strs = new HashMap<String, Object>();
					    												strs.put("userid", userid);
					    												strs.put("dbtype","lemon");
					    												// For a guest row, both username and usernames hold
					    												// the typed account name. The facebook and
					    												// googleplus branches put the stored db_name in
					    												// usernames instead.
					    												strs.put("username", username);
					    												strs.put("usernames", username);
					    												strs.put("userpwd", userpwd);
					    												// The reply code goes into the map, so a non-zero
					    												// reply that still carries user_id and sign also
					    												// reaches the handler.
					    												strs.put("code", code);
					    												strs.put("message", message);
					    												strs.put("data", data);
					    												strs.put("type", "login");
					    												strs.put("ctx",context);									    											    
					    												message_change.obj = strs;
					    												TalsaRenStaticParameter.TalsaRenHandler.sendMessage(message_change);
								                                		
								                                	}else if (db_type.equals("facebook")) {
								                                		TalsaRenLogUtil.i(TAG, "fb:"+db_name);
																		Message message_change= new Message();
																		message_change.what = 20;
								    									HashMap<String, Object> strs = new HashMap<String, Object>();
								    									strs.put("userid", userid);
								    									strs.put("dbtype","facebooksg");
								    									strs.put("username", username);
								    									strs.put("usernames", db_name);
								    									strs.put("userpwd", userpwd);
								    									strs.put("code", code);
								    									strs.put("message", message);
								    									strs.put("data", data);
								    									strs.put("type", "login");
								    									strs.put("ctx",context);								    									
								    									message_change.obj = strs;
								    									TalsaRenStaticParameter.TalsaRenHandler.sendMessage(message_change);
								    									
								                                    }else if (db_type.equals("googleplus")) {
								                                    	Message message_change= new Message();
																		message_change.what = 20;
								    									HashMap<String, Object> strs = new HashMap<String, Object>();
								    									strs.put("userid", userid);
								    									strs.put("dbtype","googlesg");
								    									strs.put("username", username);
								    									strs.put("usernames", db_name);
								    									strs.put("userpwd", userpwd);
								    									strs.put("code", code);
								    									strs.put("message", message);
								    									strs.put("data", data);
								    									strs.put("type", "login");
								    									strs.put("ctx",context);								    									
								    									message_change.obj = strs;
								    									TalsaRenStaticParameter.TalsaRenHandler.sendMessage(message_change);
								                                    }
							                                		
				                                        	}catch (Exception e){
				                                        		// A bind reply that fails to parse posts another
				                                        		// what = 4 and is only logged; the listener is not
				                                        		// called on this path.
				                                        		Message exception_msg = new Message();
																exception_msg.what = 4;
																TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);				                                        		
				                                        		TalsaRenUtil.logd(TAG, ":Parse Json error:" + e.getMessage());
				                                        	} 
				                                        	
	                                                    }
	 
	                                                // Transport failures of the bind post send what = 4
	                                                // and then report -2, -3 or -4 to the listener,
	                                                // matching the codes used for the registration post.
	                                                public void onIOException(IOException e) {
                                                    	Message exception_msg = new Message();
														exception_msg.what = 4;
														TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
	                                                    lemonloginCenterListener.onComplete("login",-2, e.getMessage(),"");
	                                                }
	 
	                                                public void onFileNotFoundException(FileNotFoundException e) {
                                                    	Message exception_msg = new Message();
														exception_msg.what = 4;
														TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
	                                                    lemonloginCenterListener.onComplete("login",-3, e.getMessage(),"");
	                                                }
	 
	                                                public void onMalformedURLException(MalformedURLException e) {
                                                    	Message exception_msg = new Message();
														exception_msg.what = 4;
														TalsaRenStaticParameter.TalsaRenHandler.sendMessage(exception_msg);
	                                                    lemonloginCenterListener.onComplete("login",-4, e.getMessage(),"");
	                                                }
	            	        	});
	
						} catch (Exception e) {
							// Covers parsing the registration reply and building the bind request.
							// Any exception there passes 4 to TalsaRenLemonLogin.send and reports
							// -1.
							TalsaRenExceptionUtil.handle(e);
							TalsaRenLemonLogin.send(4, null);
							lemonloginCenterListener.onComplete("login", -1, e.getMessage(), "");
						}
				            	
   								}
				
							@Override
							public void onIOException(IOException e) {
								// Transport failures of the registration post use the same three
								// codes as the bind post: -2 for IOException, -3 for a missing
								// file and -4 for a malformed URL.
								TalsaRenLemonLogin.send(4, null);
								lemonloginCenterListener.onComplete("login", -2, e.getMessage(), "");
							}
				
							@Override
							public void onFileNotFoundException(FileNotFoundException e) {
								TalsaRenLemonLogin.send(4, null);
								lemonloginCenterListener.onComplete("login", -3, e.getMessage(), "");
							}
				
							@Override
							public void onMalformedURLException(MalformedURLException e) {
								TalsaRenLemonLogin.send(4, null);
								lemonloginCenterListener.onComplete("login", -4, e.getMessage(), "");
							}     
	                      
	                });
							}
					}
				});
		} 
}
