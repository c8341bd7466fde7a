/*
 * Sends HTTP requests on a new background thread and hands the result to a caller-supplied
 * listener, whose callbacks therefore run on that thread rather than on the caller's. One method
 * passes the raw response text straight through. The other reads the shared static switch
 * TalsaRenAdstrack.LemonRsaORNot to choose a mode: it either parses the plain response into code,
 * message and data, or wraps the parameters in a ticket, sends it, and checks the server's MD5
 * signature before reporting. An empty url is only logged, and no thread starts and no callback
 * follows; a null url throws NullPointerException on the caller's thread.
 */
package com.talsaren.android.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenResponse;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.lemonrsa.TalsaRenRsa;
import com.lemonrsa.TalsaRenTicket;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenHttpUtils {
	private static final String TAG="TalsaRenHttpUtils";

	/**
	 * Returns at once. The body text from TalsaRenUtil.openUrl goes unparsed to onComplete, and
	 * each kind of I/O failure goes to its own listener method.
	 */
	public static void asyncRequestWithoutTicket(final String requestUrl,
            final Bundle parameters, final String httpMethod,
            final TalsaRen.IRequestWithoutTicketListener requestListener) {
		if(requestUrl.equals("")){
			TalsaRenLogUtil.i(TAG, "Async request url is empty.");
		}else{
			new Thread() {
				@Override
				public void run() {
					try {
						String resp = TalsaRenUtil.openUrl(requestUrl, httpMethod, parameters,"");
						requestListener.onComplete(resp);
					} catch (FileNotFoundException ex) {
						TalsaRenLogUtil.i(TAG, "onFileNotFoundException:"+ex.getMessage());
						requestListener.onFileNotFoundException(ex);
					} catch (MalformedURLException ex) {
						TalsaRenLogUtil.i(TAG, "MalformedURLException:"+ex.getMessage());
						requestListener.onMalformedURLException(ex);
					} catch (IOException ex) {
						TalsaRenLogUtil.i(TAG, "IOException:"+ex.getMessage());
						requestListener.onIOException(ex);
					}
				}

			}.start();
		}
    }
	
	/**
	 * The listener receives (code, message, data). If LemonRsaORNot is neither 0 nor 1, the thread
	 * ends without calling the listener at all.
	 */
	public static void asyncRequest(final String requestUrl,
            final Bundle parameters, final String httpMethod,
            final TalsaRen.IRequestListener requestListener) {
		if(requestUrl.equals("")){
			TalsaRenLogUtil.i(TAG, "Async request url is empty.");
		}else{
			new Thread() {
				public void run(){
					try {
						//不加密模式
						if(TalsaRenAdstrack.LemonRsaORNot == 0){
							String resp = TalsaRenUtil.openUrl(requestUrl, httpMethod, parameters,"");
						    // TalsaRenResponse splits the plain response, and its three fields are
						    // passed on unchanged.
						    TalsaRenResponse talsaRenResponse = new TalsaRenResponse(resp);
						    int code = talsaRenResponse.getCode(); 
						    String message = talsaRenResponse.getMessage();
						    String data = talsaRenResponse.getData();
						    TalsaRenLogUtil.i(TAG, "非 ticket response："+code);
						    TalsaRenLogUtil.i(TAG, "非 ticket response："+message);
						    TalsaRenLogUtil.i(TAG, "非 ticket response："+data);
						    requestListener.onComplete(code, message, data);
						}else if(TalsaRenAdstrack.LemonRsaORNot == 1){
							//ticket加密模式
							
							//ticket加密模式用来返回的值
							int _code = 0;
							String _message = "";
							String _sdata = "";
							JSONObject json_data = null;
							
							//初始化ticket对象
							TalsaRenTicket ticket = new TalsaRenTicket();
							
							//设置加密密码，在副本上加密，调用方的参数不变
							final Bundle ticketParams = parameters == null ? null : new Bundle(parameters);
							// With null parameters, the ticket carries null params and no uid.
							if (ticketParams != null) {
								String uid = ticketParams.getString("uid");
								if (!TextUtils.isEmpty(uid) ) {
									ticket.setUid(uid);
								}
								String password = ticketParams.getString("password");
								if (!TextUtils.isEmpty(password)) {
									// A present password is replaced by its RSA-encrypted form,
									// while an empty or absent one is left as it is.
									final String Pwd64base = TalsaRenRsa.rsaEncrypt(password);
									ticketParams.remove("password");
									ticketParams.putString("password", Pwd64base);
								}	
							}
							ticket.setParams(ticketParams);
							// Only one field, "ticket", is sent, holding the JSON of the uid and
							// the possibly encrypted parameters.
							final Bundle params = new Bundle();					
							params.putString("ticket", ticket.toJson());
							// Failures from this call fall outside the inner try, so they reach
							// the outer I/O catches rather than the code -1 path.
							String response = TalsaRenUtil.openUrl(requestUrl, httpMethod, params,"");
							TalsaRenLogUtil.i(TAG, "sendTicket Response:"+response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								JSONObject jsonObjectTicket = jsonObject.getJSONObject("ticket");
								String sign = null ;
								String sDataToSign = null;
								String mySign = null;						
								// getInt and getString throw JSONException when a key is missing,
								// and that exception lands in the catch below as code -1 with the
								// exception's message.
								_code = jsonObjectTicket.getInt("code");
								_message = jsonObjectTicket.getString("msg");
								_sdata = jsonObjectTicket.getString("ticket_sdata");
								sign = jsonObjectTicket.getString("ticket_sign");
								Log.i("talsaren",_code+"..."+_message+"..."+_sdata+"...11111111111");
								// Code 130 is reported with the raw ticket_sdata and skips the
								// signature check entirely.
								if(_code == 130){
									//session expire
									requestListener.onComplete(_code, _message, _sdata);
								}else{
									//拿出sdata来md5
									sDataToSign = TalsaRenTicket.extractTicketSdata(response);
									// The local signature is the md5 of cert, then the sdata text
									// taken from the raw response, then the code, then the
									// message, joined in that order. For example, code 0 and msg
									// "ok" append "0ok" after the sdata. Any change to this order
									// or to how sdata is extracted makes every comparison fail.
									mySign = TalsaRenUtil.md5(TalsaRenTicket.cert + sDataToSign + _code + _message);
									TalsaRenLogUtil.i(TAG, "服务器 md5Source："+sDataToSign + _code + _message);
									TalsaRenLogUtil.i(TAG, "服务器sign："+sign );
									TalsaRenLogUtil.i(TAG, "客户端sign："+mySign);
									if(sign.equals(mySign)){
										TalsaRenLogUtil.i(TAG, "验证签名成功" );
										JSONObject json_sdata = new JSONObject(_sdata);
										String data = json_sdata.getString("data");
										TalsaRenLogUtil.i(TAG, "解析之后得到的data:"+data);
										// An empty JSON array for data is reported as an empty
										// string, because new JSONObject("[]") would throw.
										if(data.equals("[]")){
											requestListener.onComplete(_code, _message, "");
											Log.i("talsaren", "1111");
										}else{
											Log.i("talsaren", "2222");
											JSONObject json_s = new JSONObject(data);
											TalsaRenLogUtil.i(TAG, "json_s:"+json_s);
											Log.i("talsaren", _code+"..."+_message+"..."+_sdata+"...222222222222");
											// Re-serialising through JSONObject passes on only a
											// data value that parses as a JSON object; anything
											// else throws and becomes code -1.
											requestListener.onComplete(_code, _message, json_s.toString());
										}														
									}else{
										Log.i("talsaren", "3333");
										// A signature mismatch is reported as code -1 with an
										// empty data string.
										_code = -1;
										_message = "验证签名失败";
										TalsaRenLogUtil.i(TAG, "验证签名失败");
										requestListener.onComplete(_code, _message, "");
									}
									TalsaRenLogUtil.i(TAG, "ticket response："+_code);
									TalsaRenLogUtil.i(TAG, "ticket response："+_message);
									TalsaRenLogUtil.i(TAG, "ticket response："+_sdata);
								}							
							}catch(Exception e){
								// This catch covers everything in the inner block, including any
								// exception thrown from the listener's onComplete there, and
								// reports it as code -1 with the exception message.
								requestListener.onComplete(-1, e.getMessage(), "");
							}
						}						
					}catch (FileNotFoundException ex) {
						TalsaRenLogUtil.i(TAG, "onFileNotFoundException:"+ex.getMessage());
						requestListener.onFileNotFoundException(ex);
					}catch (MalformedURLException ex) {
						TalsaRenLogUtil.i(TAG, "MalformedURLException:"+ex.getMessage());
						requestListener.onMalformedURLException(ex);
					}catch (IOException ex) {
						TalsaRenLogUtil.i(TAG, "IOException:"+ex.getMessage());
						requestListener.onIOException(ex);
					}	
				}
			}.start();	
			
		}
	}
}
