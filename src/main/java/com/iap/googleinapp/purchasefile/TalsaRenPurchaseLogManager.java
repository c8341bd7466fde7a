/*
 * Records each purchase into a per-day log file under the app's internal files directory, in
 * lemon_docs/pay_log, and uploads that file on a background thread after each write. The
 * constructor ignores its context, and getInsatnce hands out one shared instance. The main method
 * makes sure the directory exists, then lists it. If the directory is empty, it creates today's
 * file. Otherwise it walks the files: it deletes ones whose date prefix is not today's and writes
 * a replacement, appends to a file named exactly as today's, and then makes a second pass over the
 * same listing. Naming, formatting, writing, reading back and uploading all go through
 * TalsaRenPurchaseLogSaveToFile.
 */
package com.iap.googleinapp.purchasefile;

import android.content.Context;

import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.File;

//支付日志
public class TalsaRenPurchaseLogManager {
	private static final String TAG = "TalsaRenPurchaseLogManager";
	public TalsaRenPurchaseLogManager(Context context){
		
	}
	 
	/**
	 * Shared instance created lazily by getInsatnce; it is public and non-final, so it can be
	 * reassigned from outside.
	 */
	public static TalsaRenPurchaseLogManager insatanceManage = null;
	/**
	 * Synchronized so that two first calls racing each other still end up with one instance; later
	 * calls ignore their context.
	 */
	public synchronized static TalsaRenPurchaseLogManager getInsatnce(Context context){
		if(insatanceManage == null){
			insatanceManage = new TalsaRenPurchaseLogManager(context);
		}
		return insatanceManage;
	}
	/**
	 * Each write appends one full record line and starts its own upload thread, so one call can
	 * lead to several appends and uploads when the directory holds several files.
	 */
	public void TalsaRenPurchaseLogManage(final Context context,String pay_ext,String pay_amount,String pay_currency,String serverId,String item,
			String package_name,String orderId,String token){
		try { 
			//创建内部文件夹用于存储文件
			TalsaRenLogUtil.i(TAG, context.getFilesDir()+"");
			// The same path string is rebuilt further down for listing and for creating files, so
			// all of them must keep pointing at this directory.
			File newfile = new File(context.getFilesDir() + "/lemon_docs/pay_log");
			//判断文件是否存在
			if (!newfile.exists()) {
				newfile.mkdirs();
				TalsaRenLogUtil.i(TAG, "1:" + newfile.getAbsolutePath());
			} else {
				TalsaRenLogUtil.i(TAG, "2:" + newfile.getAbsolutePath()); // 返回路径
			}

			//从文件夹中查找已有的日志文件
			final File[] allFiles = new File(context.getFilesDir() + "/lemon_docs/pay_log").listFiles();
			TalsaRenLogUtil.i(TAG, "----------");
			//初次创建文件的情况
			if (allFiles.length == 0) {
				TalsaRenLogUtil.i(TAG, "all files is null");
				//创建路径文件夹
				File path = new File(context.getFilesDir() + "/lemon_docs/pay_log");
				// createFileName returns a StringBuilder; its text is the name for today, so the
				// file is created by the append in saveToFile.
				final File logFile = new File(path, TalsaRenPurchaseLogSaveToFile.createFileName(context).toString());
				//把信息写入到文件
				String message = TalsaRenPurchaseLogSaveToFile.readStrFromGooglePlayConsume(context,pay_ext,pay_amount,pay_currency,serverId,item,package_name,orderId,token);
				//判断是否保存成功
				boolean flag = TalsaRenPurchaseLogSaveToFile.saveToFile(context,message,logFile);
				TalsaRenLogUtil.i(TAG, "保存内容到文件：" + flag);
				//将文件中的信息读取出来（只记录长度，内容含令牌）
				if (flag) {
					// Only the length is logged, because the content includes the purchase token.
					TalsaRenLogUtil.i(TAG, "读取：" + TalsaRenPurchaseLogSaveToFile.getInfoFromFile(context,logFile).length());
				}
				//发送文件
				new Thread() {
					@Override
					public void run() {
						// The upload runs off the calling thread because sendFile does blocking
						// network I/O; its returned response body is discarded.
						TalsaRenPurchaseLogSaveToFile.sendFile(context,logFile);
					}
				}.start();
			} else if (allFiles.length > 0) {
				TalsaRenLogUtil.i(TAG, "all files is not null");
				//记录文件夹中的文件个数
				TalsaRenLogUtil.i(TAG, "all files length:" + allFiles.length);
				//判断今天是否有充值日志产生
				for (int j = 0; j < allFiles.length; j++) {
					TalsaRenLogUtil.i(TAG, "file begin list");
					final File i = allFiles[j];
					TalsaRenLogUtil.i(TAG, i.getName());
					StringBuilder sb = new StringBuilder(i.getName());
					// A limit of 2 splits only at the first underscore: with GAME_ID 7, a name
					// such as "<date>_7_.log" gives "<date>" and "7_.log", and arrays[0] is
					// compared with checkTodayDate.
					String[] arrays = sb.toString().split("_", 2);
					TalsaRenLogUtil.i(TAG, arrays[0]);
					TalsaRenLogUtil.i(TAG, arrays[1]);
					//文件名中的日期不是今天
					if (!arrays[0].equals(TalsaRenPurchaseLogSaveToFile.checkTodayDate())) {

						//先删除原来文件夹中的文件
						boolean delete = i.delete();
						// A replacement file is written only when the delete succeeds; if the
						// delete fails, the old file is kept and this branch writes nothing.
						if (delete) {
							TalsaRenLogUtil.i(TAG, "由于" + i + "是昨天的文件，删除成功");
							//再去创建文件
							//创建路径文件夹
							File path = new File(context.getFilesDir() + "/lemon_docs/pay_log");
							final File documentData = new File(path, TalsaRenPurchaseLogSaveToFile.createFileName(context).toString());
							//把信息写入到文件
							String message = TalsaRenPurchaseLogSaveToFile.readStrFromGooglePlayConsume(context,pay_ext,pay_amount,pay_currency,serverId,item,package_name,orderId,token);
							TalsaRenLogUtil.i(TAG, "需要写入的信息：" + message.length());
							//判断是否保存成功
							boolean flag = TalsaRenPurchaseLogSaveToFile.saveToFile(context,message,documentData);
							TalsaRenLogUtil.i(TAG, "保存内容到文件：" + flag);
							//将文件中的信息读取出来
							if (flag) {
								TalsaRenLogUtil.i(TAG, "读取：" + TalsaRenPurchaseLogSaveToFile.getInfoFromFile(context,documentData).length());
							}
							//发送文件
							new Thread() {
								@Override
								public void run() {
									TalsaRenPurchaseLogSaveToFile.sendFile(context,documentData);
								}
							}.start();
						}
					}
					TalsaRenLogUtil.i(TAG, "今天的文件格式：" + TalsaRenPurchaseLogSaveToFile.createFileName(context).toString());
					TalsaRenLogUtil.i(TAG, "文件夹中的文件格式：" + i.getName());
					//判断文件夹中的文件名是否等于今天的文件名
					String temp = TalsaRenPurchaseLogSaveToFile.createFileName(context).toString();
					// The comparison uses the full name including GAME_ID, so a file dated today
					// but carrying a different GAME_ID is not appended to here.
					if (temp.equals(i.getName())) {
						TalsaRenLogUtil.i(TAG, "文件夹中有今天的文件");
						//将拼接好的信息写入到文件当中
						String message = TalsaRenPurchaseLogSaveToFile.readStrFromGooglePlayConsume(context,pay_ext,pay_amount,pay_currency,serverId,item,package_name,orderId,token);
						TalsaRenLogUtil.i(TAG, "需要写入的信息：" + message.length());
						//记录写入到文件的操作是否正确
						boolean flag = TalsaRenPurchaseLogSaveToFile.saveToFile(context,message,i);
						TalsaRenLogUtil.i(TAG, "保存内容到文件：" + flag);
						//将保存后的文件读取出来
						if (flag) {
							TalsaRenLogUtil.i(TAG, "读取：" + TalsaRenPurchaseLogSaveToFile.getInfoFromFile(context,i).length());
						}
						// The upload sends the whole file, which holds every record appended to it
						// today, not just this one.
						new Thread() {
							//发送文件
							@Override
							public void run() {
								TalsaRenPurchaseLogSaveToFile.sendFile(context,i);
							}
						}.start();
					}
				}
				//文件名不是今天的，写入今天的文件
				for (int j = 0; j < allFiles.length; j++) {
					// This pass runs over the same listing as the first pass, so files deleted
					// there are still visited here; each name that is not today's name causes an
					// append to today's file and an upload.
					TalsaRenLogUtil.i(TAG, "file begin list");
					File file = allFiles[j];
					String name = file.getName();
					if (!name.equals(TalsaRenPurchaseLogSaveToFile.createFileName(context).toString())) {
						TalsaRenLogUtil.i(TAG, "文件夹中没有今天的文件");
						File path = new File(context.getFilesDir() + "/lemon_docs/pay_log");
						final File documentData = new File(path, TalsaRenPurchaseLogSaveToFile.createFileName(context).toString());
						String message = TalsaRenPurchaseLogSaveToFile.readStrFromGooglePlayConsume(context,pay_ext,pay_amount,pay_currency,serverId,item,package_name,orderId,token);
						boolean flag = TalsaRenPurchaseLogSaveToFile.saveToFile(context,message,documentData);
						TalsaRenLogUtil.i(TAG, "保存内容到文件：" + flag);
						if (flag) {
							TalsaRenLogUtil.i(TAG, "读取：" + TalsaRenPurchaseLogSaveToFile.getInfoFromFile(context,documentData).length());
						}
						//发送文件
						new Thread() {
							@Override
							public void run() {
								TalsaRenPurchaseLogSaveToFile.sendFile(context,documentData);
							}
						}.start();
					}
				}
			}

		} catch (Exception e) {
			// Any exception, for example from listing or splitting names, ends the method here;
			// upload threads that were already started keep running.
			TalsaRenExceptionUtil.handle(e);
		}

	}
}
