/*
 * Stores login accounts and per-channel configuration in one SQLite database through a single
 * helper. SQLiteOpenHelper runs onCreate on first open to build three tables: the main account
 * table, a second account table for repeat login from a list, and a config table keyed by channel.
 * Most methods each open the database via getReadableDatabase or getWritableDatabase and run one
 * query, insert, update or delete on one of those tables. Methods that return a Cursor leave it
 * open for the caller. The static lookup helpers near the end read through
 * TalsaRenStaticParameter.db rather than through this instance.
 */
package com.galdeno;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;

public class TalsaRenDBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "account_db";
	private static final String TAG = "TalsaRenDBHelper";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops
	 * tables and recreates them, so stored rows in the dropped tables are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Shared instance filled lazily by getInsatnce; it is public and writable, and the public
	 * constructors below can still create separate helpers on the same file.
	 */
	public static TalsaRenDBHelper Insatance = null;

	/**
	 * Synchronized so two threads calling at once cannot both see null and build two helpers; the
	 * Context from the first call is the one kept, and contexts passed on later calls are ignored.
	 */
	public static synchronized TalsaRenDBHelper getInsatnce(Context Context) {

		if (Insatance == null) {
			Insatance = new TalsaRenDBHelper(Context);
		}
		return Insatance;
	}
	/**
	 * Holds the cursor most recently returned by select_lemonaccount_Cursor; each call to that
	 * method replaces the reference.
	 */
	public static Cursor account_cursor;
    
	public TalsaRenDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets a caller open a database file other than DATABASE_NAME with the same schema callbacks.
	 */
	public TalsaRenDBHelper(Context context, String dbname) {
		super(context, dbname, null, DATABASE_VERSION);
	}

	public TalsaRenDBHelper(Context context, String dbname, int version) {
		super(context, dbname, null, version);
	}

	/**
	 * Returns whether the table existed before this call, and as a side effect creates it when it
	 * did not; only the three known table names have a CREATE statement here. A first call for a
	 * missing TABLE_NAME_UNIONCONFIG therefore returns false even though the table exists
	 * afterwards, and a second call returns true.
	 */
	public boolean tableIsExist(String tablename) {
		if (tablename == null) {
			return false;
		}
		SQLiteDatabase db = null;
		Cursor cu = null;
		String sql = null;
		boolean result = false;
		try {
			db = this.getReadableDatabase();
			// 多数据表检索
			String sqll = "SELECT COUNT(*) FROM sqlite_master where type='table' and name =?";
			cu = db.rawQuery(sqll, new String[] { tablename });
			// COUNT(*) yields exactly one row, so this loop reads a single value, 0 or 1 for a
			// table name.
			while (cu.moveToNext()) {
				int count = cu.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cu.close();
			if (!result) {
				if (tablename.equals("TABLE_NAME_LEMON_ACCOUNT")) {
					sql = "Create table if not exists TABLE_NAME_LEMON_ACCOUNT"
							+ "(_id integer primary key autoincrement,"
							+ "type text not null,nick text not null,account text not null,pwd text not null,user_id text not null)";
				} else if (tablename.equals("TABLE_NAME_LEMON_ACCOUNTTWICE")) {
					sql = "Create table if not exists TABLE_NAME_LEMON_ACCOUNTTWICE"
							+ "(_id integer primary key autoincrement,"
							+ "type text not null,nick text not null,account text not null,pwd text not null,user_id text not null)";
				} else if (tablename.equals("TABLE_NAME_UNIONCONFIG")) {
					sql = "Create table if not exists TABLE_NAME_UNIONCONFIG"
							+ "(_id integer primary key autoincrement,"
							+ "segment text not null,channel text not null,number1 text ,number2 text ,number3 text )";
				}
				db.execSQL(sql);
			}
		} catch (Exception e) {

			TalsaRenExceptionUtil.handle(e);
		}
		return result;
	}

	/**
	 * Same lookup as tableIsExist without the create step, so it is a pure check: true only when
	 * sqlite_master lists a table with that exact name.
	 */
	public boolean tableIsExistNotCreateTable(String tablename) {
		if (tablename == null) {
			return false;
		}
		SQLiteDatabase db = null;
		Cursor cu = null;
		String sql = null;
		boolean result = false;
		try {
			db = this.getReadableDatabase();
			// 多数据表检索
			String sqll = "SELECT COUNT(*) FROM sqlite_master where type='table' and name =?";
			cu = db.rawQuery(sqll, new String[] { tablename });
			while (cu.moveToNext()) {
				int count = cu.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cu.close();
		} catch (Exception e) {

			TalsaRenExceptionUtil.handle(e);
		}
		return result;
	}

	/**
	 * Called by SQLiteOpenHelper only when the database file has no schema yet; IF NOT EXISTS
	 * makes the statements harmless when onUpgrade calls this again over tables it kept.
	 */
	public void onCreate(SQLiteDatabase db) {
		//account db
		String sql_lemon_account = "Create table if not exists TABLE_NAME_LEMON_ACCOUNT"
				+ "(_id integer primary key autoincrement,"
				+ "type text not null,nick text not null,account text not null,pwd text not null,user_id text not null)";

		//account db二次登陆
		String sql_lemon_accounttwice = "Create table if not exists TABLE_NAME_LEMON_ACCOUNTTWICE"
				+ "(_id integer primary key autoincrement,"
				+ "type text not null,nick text not null,account text not null,pwd text not null,user_id text not null)";

		//unionconfig db，存联运参数
		String sql_unionConfig = "Create table if not exists TABLE_NAME_UNIONCONFIG"
				+ "(_id integer primary key autoincrement,"
				+ "segment text not null,channel text not null,number1 text ,number2 text ,number3 text )";
		
		TalsaRenLogUtil.i(TAG, 111111);
		db.execSQL(sql_lemon_account);		
		db.execSQL(sql_lemon_accounttwice);
		db.execSQL(sql_unionConfig);
		
	}

	/**
	 * Drops the tables listed below and rebuilds them through onCreate, ignoring oldVersion and
	 * newVersion. TABLE_NAME_LEMON_ACCOUNTTWICE is not in the drop list, so onCreate's IF NOT
	 * EXISTS leaves that table and its rows as they were.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql_account = " DROP TABLE IF EXISTS " + "TABLE_NAME_ACCOUNT";
		String sql_lemon_account = " DROP TABLE IF EXISTS "
				+ "TABLE_NAME_LEMON_ACCOUNT";
		String sql_unionconfig = " DROP TABLE IF EXISTS "
				+ "TABLE_NAME_UNIONCONFIG";

		db.execSQL(sql_account);
		db.execSQL(sql_lemon_account);
		db.execSQL(sql_unionconfig);
		// 重新创建
		onCreate(db);
	}
	/**
	 * 插入账号数据
	 * 
	 * @param type
	 * @param nick
	 * @param account
	 * @param pwd
	 * @param user_id
	 */
	public void insert_lemonaccount_pwd(String type, String nick,
			String account, String pwd, String user_id) {
		TalsaRenLogUtil.i(TAG, "进入db进行insert");
		SQLiteDatabase db = getWritableDatabase();
		// Values go in as bind arguments, so quotes in a nickname or password do not change the
		// statement; all five columns are NOT NULL in the schema, so each value is required.
		db.execSQL(
						"insert into TABLE_NAME_LEMON_ACCOUNT"
								+ "(type,nick,account,pwd,user_id) values(?,?,?,?,?)",
						new String[] { type, nick, account, pwd, user_id });
		TalsaRenLogUtil.i(TAG, "进入db进行insert完成");
	}

	/**
	 * 根据user_id删除账号
	 * 
	 * @param name
	 */
	public void delete_lemonaccount_name(String name) {
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = "user_id=?";// 删除的条件
		String[] whereArgs = { name };// 删除的条件参数
		// Every row whose user_id equals the argument is removed, so duplicate user_id rows all go
		// at once.
		db.delete("TABLE_NAME_LEMON_ACCOUNT", whereClause, whereArgs);

	}

	/**
	 * 切换帐号选择列表的数据
	 * 
	 * @return
	 */
	public Cursor select_lemonaccount() {

		// The returned cursor is open and positioned before the first row; the caller owns it and
		// has to close it.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("TABLE_NAME_LEMON_ACCOUNT", null, null, null, null, null,
				null);
		return cursor;
	}

	/** 账号数量，不留下打开的游标 */
	public long count_lemonaccount() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "TABLE_NAME_LEMON_ACCOUNT");
	}

	/**
	 * 删除所有账号
	 */
	public void delete_lemonaccount() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("TABLE_NAME_LEMON_ACCOUNT", null, null);

	}

	/**
	 * Same query as select_lemonaccount, but the cursor is also kept in the static account_cursor
	 * so other code can reach it.
	 */
	public Cursor select_lemonaccount_Cursor() {
		SQLiteDatabase db = getReadableDatabase();
		account_cursor = db.query("TABLE_NAME_LEMON_ACCOUNT", null, null, null, null, null,
				null);

		return account_cursor;

	}

	/**
	 * 查询数据库中是否没有对应user_id的账号
	 * 
	 * @param user_id
	 * @return 没有对应数据时为true
	 */
	public boolean isLemonAccountMissing(String user_id) {
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query("TABLE_NAME_LEMON_ACCOUNT", null, "user_id=?",
				new String[] { user_id }, null, null, null);
		int num1 = cursor.getCount();
		TalsaRenLogUtil.i(TAG, "cursor数据：" + num1);
		String db_type = null;
		String db_nick = null;
		String db_name = null;
		String db_pwd = null;
		String db_userid = null;

		// The inner while drains the cursor on the first outer pass, so later passes find it at
		// the end and do nothing. With 2 matching rows both are read when i is 0, and i equal to 1
		// reads nothing.
		for (int i = 0; i < cursor.getCount(); i++) {
			if (cursor == null) {
				break;
			}

			while (cursor.moveToNext()) {

				int nameColumnIndex_type = cursor.getColumnIndex("type");
				int nameColumnIndex_nick = cursor.getColumnIndex("nick");
				int nameColumnIndex_name = cursor.getColumnIndex("account");
				int nameColumnIndex_pwd = cursor.getColumnIndex("pwd");
				int nameColumnIndex_userid = cursor.getColumnIndex("user_id");

				db_type = cursor.getString(nameColumnIndex_type);
				db_nick = cursor.getString(nameColumnIndex_nick);
				db_name = cursor.getString(nameColumnIndex_name);
				db_pwd = cursor.getString(nameColumnIndex_pwd);
				db_userid = cursor.getString(nameColumnIndex_userid);
				Log.d(TAG, db_type);
				Log.d(TAG, db_nick);
				Log.d(TAG, db_name);
				Log.d(TAG, db_userid);

			}

		}
		// The row count comes from the query itself, not from the loop, so the answer does not
		// depend on how many rows were read.
		int num = cursor.getCount();
		cursor.close();
		TalsaRenLogUtil.i(TAG, "cursor数据：" + num);
		if (num == 0) {
			TalsaRenLogUtil.i(TAG, "查询lemonaccount不到对应的数据");

			return true;

		} else {
			TalsaRenLogUtil.i(TAG, "查询lemonaccount到对应的数据");
			return false;
		}
	}

	/**
	 * Same pattern as isLemonAccountMissing but matches on the account column: true means no
	 * stored row has that account name.
	 */
	public boolean isLemonAccountNameMissing(String user_name) {
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query("TABLE_NAME_LEMON_ACCOUNT", null, "account=?",
				new String[] { user_name }, null, null, null);
		int num1 = cursor.getCount();
		TalsaRenLogUtil.i(TAG, "cursor数据：" + num1);
		String db_type = null;
		String db_nick = null;
		String db_name = null;
		String db_pwd = null;
		String db_userid = null;

		for (int i = 0; i < cursor.getCount(); i++) {
			if (cursor == null) {
				break;
			}

			while (cursor.moveToNext()) {

				int nameColumnIndex_type = cursor.getColumnIndex("type");
				int nameColumnIndex_nick = cursor.getColumnIndex("nick");
				int nameColumnIndex_name = cursor.getColumnIndex("account");
				int nameColumnIndex_pwd = cursor.getColumnIndex("pwd");
				int nameColumnIndex_userid = cursor.getColumnIndex("user_id");

				db_type = cursor.getString(nameColumnIndex_type);
				db_nick = cursor.getString(nameColumnIndex_nick);
				db_name = cursor.getString(nameColumnIndex_name);
				db_pwd = cursor.getString(nameColumnIndex_pwd);
				db_userid = cursor.getString(nameColumnIndex_userid);
				Log.d(TAG, db_type);
				Log.d(TAG, db_nick);
				Log.d(TAG, db_name);
				Log.d(TAG, db_userid);

			}

		}
		int num = cursor.getCount();
		cursor.close();
		TalsaRenLogUtil.i(TAG, "cursor数据：" + num);
		if (num == 0) {
			TalsaRenLogUtil.i(TAG, "查询lemonaccountname不到对应的数据");

			return true;

		} else {
			TalsaRenLogUtil.i(TAG, "查询lemonaccountname到对应的数据");
			return false;
		}
	}

	/**
	 * Returns how many rows were removed, 0 when no user_id matched.
	 */
	public int delete_lemonaccount(String user_id) {
		SQLiteDatabase db = getWritableDatabase();

		String whereClause = "user_id=?";// 删除的条件
		String[] whereArgs = { user_id };// 删除的条件参数
		int num = db.delete("TABLE_NAME_LEMON_ACCOUNT", whereClause, whereArgs);
		TalsaRenLogUtil.i(TAG, "删除对应数据：" + num);
		return num;

	}

	/**
	 * Overwrites all five columns of rows whose user_id matches; returns true only when exactly
	 * one row changed, so 0 matches or duplicate user_id rows both give false.
	 */
	public boolean updateLemonData(String type, String nick, String account,
			String pwd, String user_id) {
		TalsaRenLogUtil.i(TAG, "进入db进行update");
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("nick", nick);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", user_id);
		String whereClause = "user_id=?";// 更新的条件
		String[] whereArgs = { user_id };// 更新的条件参数
		int num = db.update("TABLE_NAME_LEMON_ACCOUNT", values, whereClause,
				whereArgs);
		if (num == 1) {
			TalsaRenLogUtil.i(TAG, "修改" + nick + "成功");
			return true;
		} else {
			TalsaRenLogUtil.i(TAG, "修改" + nick + "失败");
			return false;
		}
	}

	/**
	 * 更新游客账号
	 * 
	 * @param type
	 * @param nick
	 * @param account
	 * @param pwd
	 * @param user_id
	 * @return
	 */
	public boolean updateLemonDataGuest(String type, String nick,
			String account, String pwd, String user_id) {
		TalsaRenLogUtil.i(TAG, "进入db进行update");
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("nick", nick);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", user_id);
		String whereClause = "type=?";// 更新的条件
		String[] whereArgs = { "guest" };// 更新的条件参数
		int num = db.update("TABLE_NAME_LEMON_ACCOUNT", values, whereClause,
				whereArgs);
		if (num == 1) {
			TalsaRenLogUtil.i(TAG, "修改" + nick + "成功");
			return true;
		} else {
			TalsaRenLogUtil.i(TAG, "修改" + nick + "失败");
			return false;
		}
	}

	// ----------------------------------------------------------------------------
	// 列表选择帐号的二次登陆
	/**
	 * 列表选择帐号的二次登陆
	 * 
	 * @param type
	 * @param nick
	 * @param account
	 * @param pwd
	 * @param user_id
	 */
	public void insert_lemonaccount_pwdTwice(String type, String nick,
			String account, String pwd, String user_id) {

		SQLiteDatabase db = getWritableDatabase();
		// Mirrors insert_lemonaccount_pwd for the repeat-login table, with the same NOT NULL
		// columns.
		db.execSQL(
						"insert into TABLE_NAME_LEMON_ACCOUNTTWICE"
								+ "(type,nick,account,pwd,user_id) values(?,?,?,?,?)",
						new String[] { type, nick, account, pwd, user_id });

	}

	/**
	 * 二次登陆
	 * 
	 * @return
	 */
	public Cursor select_lemonaccountTwice() {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("TABLE_NAME_LEMON_ACCOUNTTWICE", null, null, null, null,
				null, null);
		return cursor;

	}

	/** 二次登陆账号数量，不留下打开的游标 */
	public long count_lemonaccountTwice() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "TABLE_NAME_LEMON_ACCOUNTTWICE");
	}

	/**
	 * 二次登陆账号更新
	 * 
	 * @param type
	 * @param nick
	 * @param account
	 * @param pwd
	 * @param user_id
	 * @return
	 */
	public boolean updateLemonDataTwice(String type, String nick,
			String account, String pwd, String user_id) {

		TalsaRenLogUtil.i(TAG, "进入editText修改" + nick);

		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("nick", nick);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", user_id);
		// With no where clause every row of this table is overwritten with the same values, so the
		// result is true only when the table held exactly one row beforehand.
		int num = db.update("TABLE_NAME_LEMON_ACCOUNTTWICE", values, null, null);
		if (num == 1) {
			TalsaRenLogUtil.i(TAG, "修改editText" + nick + "成功");
			return true;

		} else {
			TalsaRenLogUtil.i(TAG, "修改editText" + nick + "失败");
			return false;
		}

	}

	/**
	 * Returns an open cursor over the whole repeat-login table; unlike select_lemonaccount_Cursor
	 * it is not stored in a field.
	 */
	public Cursor select_lemonaccountTwice_Cursor() {

		SQLiteDatabase db = getReadableDatabase();
		Cursor accounttwice_cursor = db.query("TABLE_NAME_LEMON_ACCOUNTTWICE", null, null, null,
				null, null, null);

		return accounttwice_cursor;

	}

	/**
	 * 二次登陆获取账号数据
	 * 
	 * @return
	 */
	public HashMap select_lemonaccountTwiceNick() {
		String db_type = null;
		String db_nick = null;

		String db_name = null;
		String db_pwd = null;
		String db_userid = null;
		HashMap map = new HashMap();
		SQLiteDatabase db = getReadableDatabase();
		Cursor account = db.query("TABLE_NAME_LEMON_ACCOUNTTWICE", null, null, null, null,
				null, null);

		for (int i = 0; i < account.getCount(); i++) {
			if (account == null) {
				break;
			}
			while (account.moveToNext()) {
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
				Log.d(TAG, db_userid);

				map.put("type", db_type);
				map.put("nick", db_nick);
				map.put("name", db_name);
				map.put("pwd", db_pwd);
				map.put("userid", db_userid);

			}

		}
		// Closed here because, unlike the select methods, this one keeps no cursor for its caller.
		account.close();

		return map;

	}

	// 二次登陆
	public void delete_lemonaccountTwice() {
		SQLiteDatabase db = getWritableDatabase();

		db.delete("TABLE_NAME_LEMON_ACCOUNTTWICE", null, null);

	}

	/**
	 * 根据用户的id删除对应的数据
	 * 
	 * @param user_id
	 * @return
	 */
	public int delete_lemonaccountTwice(String user_id) {
		SQLiteDatabase db = getWritableDatabase();

		String whereClause = "user_id=?";// 删除的条件
		String[] whereArgs = { user_id };// 删除的条件参数
		int num = db.delete("TABLE_NAME_LEMON_ACCOUNTTWICE", whereClause, whereArgs);
		TalsaRenLogUtil.i(TAG, "删除对应数据：" + num);
		return num;

	}

	// //-------------------------------------------------------------------------------------
	// 联运

	/**
	 * 联运，得到unionconfig所有的值
	 * 
	 * @return
	 */
	public Cursor select_account_unionConfig() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("TABLE_NAME_UNIONCONFIG", null, null, null, null, null,
				null);
		return cursor;
	}

	/**
	 * Filters by channel only; segment is accepted but not used in the query, and only the three
	 * number columns are returned.
	 */
	public Cursor select_defaultaccount_unionConfig(String segment,
			String channel) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("TABLE_NAME_UNIONCONFIG", new String[] { "number1",
				"number2", "number3" }, "channel=?", new String[] { channel }, null,
				null, null);
		return cursor;
	}

	/**
	 * 从db得到unionconfig
	 * 
	 * @param segment
	 * @param channel
	 * @return
	 */
	public static HashMap select_defaultunionConfig_allvalue(String segment,
			String channel) {
		Cursor unionConfig = null;
		String db_channel = null;
		String db_num1 = null;
		String db_num2 = null;
		String db_num3 = null;
		HashMap map = new HashMap();
		try {
			 unionConfig = TalsaRenStaticParameter.db.select_defaultaccount_unionConfig(segment, channel);
			for (int i = 0; i < unionConfig.getCount(); i++) {
				if (unionConfig == null) {
					break;
				}
				while (unionConfig.moveToNext()) {
					String[] columnNames = unionConfig.getColumnNames();
					TalsaRenLogUtil.i(TAG, columnNames[0]);
					TalsaRenLogUtil.i(TAG, columnNames[1]);
					TalsaRenLogUtil.i(TAG, columnNames[2]);
					TalsaRenLogUtil.i(TAG, unionConfig.getCount());
					int nameColumnIndex_num1 = unionConfig.getColumnIndex("number1");
					int nameColumnIndex_num2 = unionConfig.getColumnIndex("number2");
					int nameColumnIndex_num3 = unionConfig.getColumnIndex("number3");
					db_num1 = unionConfig.getString(nameColumnIndex_num1);
					db_num2 = unionConfig.getString(nameColumnIndex_num2);
					db_num3 = unionConfig.getString(nameColumnIndex_num3);
					TalsaRenLogUtil.i(TAG, "db:" + db_num1);
					TalsaRenLogUtil.i(TAG, "db:" + db_num2);
					TalsaRenLogUtil.i(TAG, "db:" + db_num3);

					map.put("number1", db_num1);
					map.put("number2", db_num2);
					map.put("number3", db_num3);
				}
			}
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		} finally {
			if (unionConfig != null) {
				unionConfig.close();
			}
		}

		return map;
	}

	/**
	 * 根据渠道名称从db读取联运参数并输出日志
	 * 
	 * @param segment
	 * @param channel
	 * @param str1
	 * @param str2
	 * @param str3
	 */
	public static void  getStringFromMap( String segment,
			String channel,String str1,String str2,String str3) {
		HashMap map = select_defaultunionConfig_allvalue(segment, channel);
		str1 = String.valueOf(map.get("number1"));
		str2 = String.valueOf(map.get("number2"));
		str3 = String.valueOf(map.get("number3"));
		TalsaRenLogUtil.i(TAG, "从数据库取" + channel + "数据str1：" + str1);
		TalsaRenLogUtil.i(TAG, "从数据库取" + channel + "数据str2：" + str2);
		TalsaRenLogUtil.i(TAG, "从数据库取" + channel + "数据str3：" + str3);

	}

	/**
	 * 根据渠道名称查询db
	 * 
	 * @param segment
	 * @param channel
	 * @return
	 */

	public boolean isHaveColumn(String segment, String channel) {
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query("TABLE_NAME_UNIONCONFIG", new String[] { "number1",
				"number2", "number3" }, "channel=?", new String[] { channel }, null,
				null, null);
		int num = cursor.getCount();
		cursor.close();
		TalsaRenLogUtil.i(TAG, "cursor数据：" + num);
		if (num == 0) {
			TalsaRenLogUtil.i(TAG, "查询不到对应的数据");

			return true;

		} else {
			TalsaRenLogUtil.i(TAG, "查询到对应的数据");
			return false;
		}
	}

	/**
	 * 根据渠道名称更新db
	 * 
	 * @param number1
	 * @param number2
	 * @param number3
	 * @param segment
	 * @param channel
	 * @return
	 */

	public boolean updateData(String segment, String channel, String number1,
			String number2, String number3) {
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("number1", number1);
		values.put("number2", number2);
		values.put("number3", number3);
		String whereClause = "channel=?";// 更新的条件
		String[] whereArgs = { channel };// 更新的条件参数

		int num = db
				.update("TABLE_NAME_UNIONCONFIG", values, whereClause, whereArgs);
		if (num == 1) {
			TalsaRenLogUtil.i(TAG, "修改" + channel + "成功");
			return true;
		} else {
			TalsaRenLogUtil.i(TAG, "修改" + channel + "失败");
			return false;
		}

	}

	/**
	 * 往联运表格添加其余联运信息
	 * 
	 * @param number1
	 * @param number2
	 * @param number3
	 * @param segment
	 * @param channel
	 */
	public void insert_account_unionConfig(String segment, String channel,
			String number1, String number2, String number3) {

		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(
						"insert into TABLE_NAME_UNIONCONFIG"
								+ "(segment,channel,number1,number2,number3) values(?,?,?,?,?)",
						new String[] { segment, channel, number1, number2, number3 });
		TalsaRenLogUtil.i(TAG, "unionconfig_insert");
	}
}
