/*
 * Manages one SQLite database with the fixed name ICBCIMCOMMON.db at schema version 2 through a
 * lazily built, process-wide SQLiteOpenHelper. getIMCommonDB creates the helper on its first call.
 * SQLiteOpenHelper then calls onCreate or onUpgrade the first time the file is opened, and both
 * run the same fixed list of CREATE TABLE IF NOT EXISTS statements through newTable. createTable
 * and deleteTable work through getWritableDatabase. closeDB closes the handle kept from the last
 * callback and then the helper.
 */
package com.icbc.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.IMLog;

public class IMCommonDB extends SQLiteOpenHelper {
	/**
	 * Holds the statements that newTable runs in array order; if it is null, neither creation nor
	 * upgrade creates any table.
	 */
	private String[] mCreateTableSql;
	/**
	 * Volatile so that the unlocked null check in getIMCommonDB sees a fully built instance once
	 * another thread has set it.
	 */
	private static volatile IMCommonDB imCommonDB;
	/**
	 * 当前所属数据库的名称
	 */
	private String mDBName;

	/**
	 * Double-checked: this cheap null test skips the lock on later calls, and initIMCommonDB
	 * repeats the test under its class lock so that only one helper is built.
	 */
	public static IMCommonDB getIMCommonDB() {
		if (imCommonDB == null) {
			initIMCommonDB();
		}
		return imCommonDB;
	}
	/**
	 * 
	 * @param context
	 *            上下文环境
	 * @param sql
	 *            执行的数据库操作语句集
	 * @param dataBaseName
	 *            数据库名称
	 * @param dataBaseVersion
	 *            数据库版本号
	 */
	private IMCommonDB(Context context, String[] sql, String dataBaseName,
			int dataBaseVersion) {
		// A null cursor factory selects the default cursors. Nothing is opened here, so onCreate
		// or onUpgrade runs only on the first getWritableDatabase or getReadableDatabase call.
		super(context, dataBaseName, null, dataBaseVersion);
		this.mDBName = dataBaseName;
		this.mCreateTableSql = sql;
	}

	/**
	 * Set only inside onCreate and onUpgrade, so it stays null if the file is already at version 2
	 * and no callback runs in this process.
	 */
	private SQLiteDatabase mdb;

	/**
	 * 创建表
	 * 
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		mdb = db;
		newTable();
	}

	/**
	 * 表的新建过程
	 */
	private void newTable() {
		if (mCreateTableSql == null)
			return;

		for (int i = 0; i < mCreateTableSql.length; i++) {
			// Each statement has its own try, so a failing statement is logged and the remaining
			// statements still run.
			try {
				mdb.execSQL(mCreateTableSql[i]);
			} catch (Exception e) {
				e.printStackTrace();
				IMLog.i("com.icbc.im", "newTable" + e);
			}
		}
	}

	/**
	 * 创建表的业务方法
	 * 
	 * @param createSQL
	 *            创建表的SQL语句
	 */
	public void createTable(String createSQL) {
		// Unlike deleteTable, this lets any SQL error propagate to the caller.
		this.getWritableDatabase().execSQL(createSQL);
	}

	/**
	 * 删除表的业务方法
	 * 
	 * @param tableName
	 *            要删除的表名
	 */
	public void deleteTable(String tableName) {
		// The name is appended unquoted and without IF EXISTS, so dropping a missing table throws,
		// and that error is only printed to standard error.
		String sql = "DROP TABLE " + tableName;
		try {
			this.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			System.err.println(e);
			System.err.println("When DeleteTable got a Exception. sql: " + sql);
		}
	}

	/**
	 * 关闭连接
	 */
	public void closeDB() {
		// mdb is null when no callback ran; close() then shuts the helper's own connection.
		if (mdb != null)
			mdb.close();
		close();
	}

	/**
	 * 升级数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade only reruns the create list. Because of IF NOT EXISTS, existing tables keep
		// their columns and data, and only missing tables are created.
		mdb = db;
		newTable();
	}

	private synchronized static void initIMCommonDB() {
		if (imCommonDB == null) {
			// Types such as INT64 get SQLite integer affinity because the type name contains INT.
			// Both contact_address_book statements use IF NOT EXISTS, so whichever runs first
			// defines the table and the other leaves it unchanged.
			String mainSql[] = new String[] {
					"CREATE TABLE IF NOT EXISTS contact_address_book (mobile_no INT64 PRIMARY KEY,user_id INT64,name TEXT,is_friend INTEGER, is_im_user INTEGER,pinyin TEXT);",
					"CREATE TABLE IF NOT EXISTS contact_address_book (mobile_no INTEGER PRIMARY KEY,name TEXT,is_im_user INTEGER,user_id INTEGER, is_friend INTEGER);",
					new StringBuilder( "CREATE TABLE IF NOT EXISTS contact_user_card (").append( 
							"user_id INTEGER PRIMARY KEY,ICBC_user_id TEXT,nick_name TEXT,mgr_nick_name TEXT,user_type TEXT,customer_type TEXT,is_white_list TEXT,").append(
							"manager_type TEXT, manager_role TEXT, mobile_no INTEGER,age INTEGER,sex INTEGER,birthday INT64,constellation TEXT,province TEXT,city TEXT, ").append(
							"personal_sign TEXT,portrait_id TEXT,card_version INTEGER,portrait_version INTEGER,is_icbc_customer INTEGER,icbc_real_name TEXT,icbc_user_name TEXT,icbc_mobile_no INTEGER, ").append(
							"icbc_area_code TEXT,icbc_birthday TEXT,icbc_star_level INTEGER,icbc_cis_no TEXT,icbc_cert_type INTEGER, ").append(
							"icbc_cert_no TEXT,icbc_credit_vip INTEGER,icbc_address TEXT,icbc_customer_manager_orgName TEXT,icbc_customer_manager_OfficePhone TEXT,").append(
							"icbc_private_bank_Id TEXT,icbc_sex TEXT,icbc_IsPrivate TEXT);").toString(),
				(new StringBuilder("CREATE TABLE IF NOT EXISTS public_account_menu (menu_id INTEGER PRIMARY KEY,user_id INTEGER,").append(
							"menu_level TEXT,menu_no TEXT,parent_menu_no TEXT,menu_title TEXT,menu_type TEXT,menu_param TEXT, ").append(
							"menu_url TEXT,menu_auth TEXT);")).toString(),
				(new StringBuilder("CREATE TABLE IF NOT EXISTS public_account (public_account_user_id INTEGER PRIMARY KEY,public_account_user_name TEXT,").append(
							"public_account_introduce TEXT,public_account_is_icbc INT64,public_account_portriat_id TEXT,public_account_portrait_version INTEGER,").append(
							"public_account_card_version INTEGER,setting INT64, public_account_menu_version INTEGER,public_account_card_setting INT64,top_index INTEGER,").append(
							"is_cancel_friend TEXT);")).toString(),
				(new StringBuilder("CREATE TABLE IF NOT EXISTS system_param (param_big_type TEXT,param_small_type TEXT,param_value TEXT,").append(
							"CONSTRAINT PK_SYSTEM_PARAM PRIMARY KEY(param_big_type,param_small_type));")).toString(),
				(new StringBuilder("CREATE TABLE IF NOT EXISTS system_area (area_id INTEGER PRIMARY KEY,province_name TEXT,city_name TEXT,area_level INTEGER,version_no INTEGER);")).toString(), 
				(new StringBuilder("CREATE TABLE IF NOT EXISTS manager_service_sentence (sentence_id INT64 PRIMARY KEY,business_type TEXT,sentence_title TEXT,sentence_content TEXT);")).toString(), 
				(new StringBuilder("CREATE TABLE IF NOT EXISTS manager_sensitive_content (sensi_no INT64 PRIMARY KEY,sensi_type TEXT,sensi_content TEXT,remind_info TEXT,effect_flag TEXT,version_no TEXT);")).toString(), 
				"CREATE TABLE IF NOT EXISTS froward_config (funNo TEXT PRIMARY KEY,forwardType TEXT,forwardChannel TEXT,forwardTarget TEXT,forwardServer TEXT,forwardSwitch TEXT,forwardVersion TEXT,ForceCheck TEXT,MenuType TEXT,funcDESC TEXT,MenuLevel TEXT,ReMenuFlag TEXT,OSFlag TEXT,ShareFlag TEXT,ChannelID TEXT);", 
				"CREATE TABLE IF NOT EXISTS contact_public_message_operate (operate_id INTEGER PRIMARY KEY,user_id INTEGER,public_user_id INTEGER,message_id TEXT,item_id TEXT,operate_source INTEGER,operate_type INTEGER,operate_target INTEGER,operate_times INTEGER,operate_users INTEGER,operate_user_id INTEGER,operate_time TEXT);", 
				(new StringBuilder("CREATE TABLE IF NOT EXISTS system_trans_code (trans_code TEXT PRIMARY KEY,is_send_encode INTEGER,").append(
							"is_receive_encode INTEGER,config_version INTEGER);")).toString(),
			};
			
			String databaseName = "ICBCIMCOMMON.db";
			
			// Built from the application context, so the singleton holds no activity. Version 2
			// here is what triggers onUpgrade for a file still at version 1.
			imCommonDB = new IMCommonDB(IMApp.getInstance()
					.getApplicationContext(), mainSql, databaseName,
					2);
		}
	}

}
