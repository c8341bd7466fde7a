/*
 * Builds, stores, reads back and uploads purchase log records. checkTodayDate and createFileName
 * build the same unpadded year-month-day digit string from the calendar, which the manager uses to
 * name files and to decide their age. readStrFromGooglePlayConsume formats one record line from
 * the purchase fields and static parameters, and saveToFile appends that line to a file.
 * getInfoFromFile reads a file back as a string, and sendFile posts the file as
 * multipart/form-data to TalsaRenURLMessage.PURCHASE_LOG_FILE and returns the response body. Every
 * method is static and reports its own exceptions through TalsaRenExceptionUtil.handle, then
 * returns false, an empty string or null.
 */
package com.iap.googleinapp.purchasefile;

import android.content.Context;
import android.util.Log;

import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

/**
 * 客户端上传文件到服务端，用HttpURLConnection发送
 *
 */

//支付日志
public class TalsaRenPurchaseLogSaveToFile {
	/** 超时时间 */
	private static final int TIME_OUT = 100000;
	/** 设置编码 */
	private static final String CHARSET = "utf-8";
	private static final String TAG = "uploadFile";
	/**
	 * The context is ignored; the static methods do not depend on an instance.
	 */
	public TalsaRenPurchaseLogSaveToFile(Context type){
		
	}

	public static TalsaRenPurchaseLogSaveToFile insatance;

	public synchronized static TalsaRenPurchaseLogSaveToFile getInsatnce(Context context){
		if(insatance == null){
			insatance = new TalsaRenPurchaseLogSaveToFile(context);
		}
		return insatance;
	}

	/** 获取今天的年月日 */
	public static String checkTodayDate(){
		// Locale.CHINA sets the calendar's locale only; the time zone is still the device default.
		Calendar now_data = Calendar.getInstance(Locale.CHINA);
		int year = now_data.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so adding 1 gives values from 1 to 12.
		int month = now_data.get(Calendar.MONTH) + 1;// 月份比对时必须加1
		int day = now_data.get(Calendar.DAY_OF_MONTH);
		StringBuilder sb_time = new StringBuilder();
		sb_time.append(year);
		sb_time.append(month);
		sb_time.append(day);
		// The parts are joined without padding: for a year Y, month 3 and day 5 give Y followed by
		// "35", while month 12 and day 25 give Y followed by "1225".
		return sb_time.toString();
	}

	/** 时间与游戏id共同拼接成文件名 */
	public static StringBuilder createFileName(Context context) {
		Calendar now_data = Calendar.getInstance(Locale.CHINA);
		int year = now_data.get(Calendar.YEAR);
		int month = now_data.get(Calendar.MONTH) + 1;// 月份比对时必须加1
		int day = now_data.get(Calendar.DAY_OF_MONTH);
		StringBuilder sb_time = new StringBuilder();
		sb_time.append(year);
		sb_time.append(month);
		sb_time.append(day);
		StringBuilder sb_logname = new StringBuilder();
		// With date digits D and GAME_ID 7 this gives "D_7_.log"; the manager splits at the first
		// underscore and compares D with checkTodayDate, so both methods must keep the same digit
		// format.
		sb_logname.append(sb_time.toString() + "_" + TalsaRenStaticParameter.GAME_ID + "_" + ".log");

		return sb_logname;
	}

	/** 充值时将充值的信息拼接成要写入文本的内容 */
	public static String readStrFromGooglePlayConsume(Context context,String pay_ext,String pay_amount,String pay_currency,String serverId,String item,String package_name,String orderId,String token) {
		Calendar cal = Calendar.getInstance();
		int Year = cal.get(Calendar.YEAR);// 获取年
		int Month = cal.get(Calendar.MONTH) + 1;// 获取月
		int Day = cal.get(Calendar.DAY_OF_MONTH);// 获取日
		int Hour = cal.get(Calendar.HOUR_OF_DAY);// 24小时制小时
		int Minute = cal.get(Calendar.MINUTE);// 获取分
		int Second = cal.get(Calendar.SECOND);// 获取秒
		StringBuilder sb_time = new StringBuilder();
		sb_time.append(Year);
		sb_time.append("年");
		sb_time.append(Month);
		sb_time.append("月");
		sb_time.append(Day);
		sb_time.append("日");
		sb_time.append(Hour);
		sb_time.append("时");
		sb_time.append(Minute);
		sb_time.append("分");
		sb_time.append(Second);
		// Also unpadded, so hour 9, minute 5 and second 7 become "9时5分7秒".
		sb_time.append("秒");
		TalsaRenLogUtil.i(TAG, "存入文件时间：" + sb_time);

		StringBuilder sb1 = new StringBuilder();
		// A record is one line of key and value pairs separated by " ; " and ending in a newline,
		// so appended records stay one per line.
		sb1.append("googleplayconsume:" + sb_time);
		sb1.append("  ");
		sb1.append("product_id:" + TalsaRenStaticParameter.GAME_ID);
		sb1.append(" ; ");
		sb1.append("union_id:" + TalsaRenStaticParameter.UNION_ID);
		sb1.append(" ; ");
		sb1.append("child_union_id:" + TalsaRenStaticParameter.UNION_SUB_ID);
		sb1.append(" ; ");
		sb1.append("game_code:" + TalsaRenStaticParameter.GAMECODE);
		sb1.append(" ; ");
		sb1.append("v:" + "Android2.1.0");
		sb1.append(" ; ");
		sb1.append("sign:" + TalsaRenStaticParameter.LOGIN_AUTH_TOKEN);
		sb1.append(" ; ");
		// The cid and pay_ext keys are followed by a full-width colon, while the other keys use an
		// ASCII colon; a parser of these lines has to handle both.
		sb1.append("cid："+13);
		sb1.append(" ; ");
		sb1.append("pay_ext："+pay_ext);
		sb1.append(" ; ");
		sb1.append("pay_amount:"+pay_amount);
		sb1.append(" ; ");
		sb1.append("pay_currency:"+pay_currency);
		sb1.append(" ; ");
		sb1.append("server_id:"+serverId);
		sb1.append(" ; ");
		sb1.append("item:"+item);
		sb1.append(" ; ");
		sb1.append("package_name:"+package_name);
		sb1.append(" ; ");
		sb1.append("orderId:"+orderId);
		sb1.append(" ; ");
		sb1.append("token:"+token+" ; ");
		sb1.append("\n");
		return sb1.toString();
	}

	/** 将充值的信息追加写入到文件 */
	public static boolean saveToFile(Context context,String str, File localPath) {
		// The stream is opened in append mode, so earlier records are kept, and the file is
		// created if it does not yet exist.
		FileOutputStream fos = null;
		try {
			// 以追加方式打开文件
			fos = new FileOutputStream(localPath, true);
			// 需要转换成字节写进文件
			fos.write(str.getBytes());
			//关闭文件流
			fos.close();
		} catch (Exception e) { 
			TalsaRenExceptionUtil.handle(e);
			// A failure while opening or writing returns false, and the manager then skips the
			// read-back log.
			return false;
		}
		return true;
	}

	/** 读取文件中的内容 */
	public static String getInfoFromFile(Context context,File localPath) {
		// This stays empty if the file cannot be opened or read, so a caller logging the length
		// sees 0.
		String str = "";
		try {
			// 创建输入流对象
			FileInputStream str1 = new FileInputStream(localPath);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			//创建缓存数组
			byte[] buffer = new byte[1024];
			//记录读取内容的临时变量
			int len = 0;
			//循环读取数据
			while ((len = str1.read(buffer)) != -1) {
				// Only len bytes are copied, because the last read can fill just part of the
				// buffer.
				baos.write(buffer, 0, len);
			}
			//获取数据数组
			byte[] b = baos.toByteArray();
			// The bytes are decoded with the platform default charset, which is the same one
			// getBytes used when the record was written.
			str = new String(b);
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		}
		return str;
	}

	/**
	 * android上传文件到服务器
	 * 
	 * */
	public static String sendFile(Context context,final File localPath) {
		TalsaRenLogUtil.i(TAG, "sendFile begin");
		String result = null;
		// The same boundary marks the start of the part and, with a trailing "--", the end of the
		// body; it must match the one in the Content-Type header.
		String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f"; // 边界标识
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";// 内容类型
		try {
			URL url = new URL(TalsaRenURLMessage.PURCHASE_LOG_FILE);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			if (localPath != null) {
				// The body is written to the request stream before getResponseCode is called,
				// which sends the request as a POST with this body.
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				// The server receives the file under the form field purchase_log_file, with the
				// local log file's name.
				sb.append("Content-Disposition: form-data; name=\"purchase_log_file\"; " + "filename=\"" + localPath.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset="+ CHARSET +LINE_END);
				// A blank line separates the part headers from the file content.
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(localPath);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				// A CRLF ends the file data before the closing boundary "--BOUNDARY--".
				dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
				dos.write(end_data);
				dos.flush();
				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				int res = conn.getResponseCode();
				Log.e(TAG, "response code:" + res);
				// The body is read only for a 200 response; any other code leaves result null.
				if (res == 200) {
					Log.e(TAG, "request success");
					InputStream input = conn.getInputStream();
					StringBuffer sb1 = new StringBuffer();
					int ss;
					while ((ss = input.read()) != -1) {
						// The response is read byte by byte, and each byte becomes one char.
						sb1.append((char) ss);
					}
					result = sb1.toString();
					Log.e(TAG, "result : " + result);
				} else {
					Log.e(TAG, "request error");
				}
			}else{
				// With a null file nothing is sent and no response is read.
				TalsaRenLogUtil.i(TAG, "file is NULL");
			}
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		}
		// Returns null unless a 200 response body was read.
		return result;
	}
}
