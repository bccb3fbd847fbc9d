/*
 * Keeps, in a lazily created singleton, the IMDB helper for the signed-in account's main database,
 * and supplies that database's version 1 to 2 migration statements. The file name is ICBCIM
 * followed by the account ID, so each account has its own file, and the helper is built only while
 * the account ID in the system settings is positive. getMainDB retries that build on demand.
 * clearInstance closes the database and drops the singleton so that the next getInstance starts
 * over. IMDB.onUpgrade calls back into getDBUpdate2Ver2SQLArr to learn which columns to add.
 */
package com.icbc.im.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.application.IMApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库连接池
 * 
 */
@SuppressLint("DefaultLocale")
public class IMDBPool {
	/**
	 * 主数据库
	 */
	private IMDB imDB;

	/**
	 * Volatile so that the unlocked first check in getInstance sees a fully constructed pool.
	 */
	private static volatile IMDBPool pool;

	/**
	 * Double-checked locking on the class monitor, the same monitor clearInstance uses, so
	 * creating and resetting the pool cannot interleave.
	 */
	public static IMDBPool getInstance() {
		if (pool == null) {
			synchronized (IMDBPool.class) {
				if (pool == null) {
					pool = new IMDBPool();
				}
			}
		}
		return pool;
	}

	/**
	 * After this returns, the next getInstance builds a fresh pool, which reads the account ID
	 * again, for example after switching accounts.
	 */
	public static void clearInstance() {
		synchronized (IMDBPool.class) {
			if (pool != null) {
				pool.closePool();
				pool = null;
			}
		}
	}

	/**
	 * Nulling imDB after closing makes a later getMainDB open the file again instead of returning
	 * a closed helper.
	 */
	public void closePool() {
		if (imDB != null)
			imDB.closeDB();

		imDB = null;
	}

	/**
	 * 构造函数，初始化数据库
	 */
	@SuppressLint("DefaultLocale")
	public IMDBPool() {
		// If the account ID is not yet positive, the pool starts with no database, and getMainDB
		// tries again later.
		initDB();
	}
	

	/**
	 * Returns null while the account ID is zero or negative, because initDB then builds nothing.
	 */
	public IMDB getMainDB() {
		if (imDB == null) {
			initDB();
		}
		return imDB;
	}

	/**
	 * 初始化加载当前账户的主数据库
	 */
	private synchronized void initDB() {
		// initDB is synchronized on the pool, and this recheck lets concurrent first callers build
		// only one helper.
		if (imDB == null) {
			long accountID = IMApp.getInstance().getSystemSetting().mAccountID;
			if (accountID > 0) {
				// 加载主数据库
				String databaseName = String.format("ICBCIM%d.db",
						Long.valueOf(accountID));
				//主数据库建表语句
				String mainSql[] = new String[] {
					"CREATE TABLE IF NOT EXISTS contact_address_book (mobile_no INT64 PRIMARY KEY,user_id INT64,name TEXT,is_friend INTEGER, is_im_user INTEGER,pinyin TEXT);",
					"CREATE TABLE IF NOT EXISTS contact_address_book (mobile_no INTEGER PRIMARY KEY,name TEXT,is_im_user INTEGER,user_id INTEGER, is_friend INTEGER);",
					"CREATE TABLE IF NOT EXISTS contact_recommend (user_id INTEGER PRIMARY KEY,user_name TEXT,recommend_source INTEGER,recommend_desc TEXT,recommend_time INTEGER,deal_state INTEGER);", 
					new StringBuilder("CREATE TABLE IF NOT EXISTS contact_friend (user_id INTEGER PRIMARY KEY,nick_name TEXT,remark_name TEXT,").append( 
							"friend_type INTEGER,user_type INTEGER,is_black INTEGER, name_first_char TEXT,name_pinyin_first_char TEXT,name_pinyin TEXT,").append(
							"contact_version INTEGER, friend_setting INTEGER );").toString(),
					(new StringBuilder("CREATE TABLE IF NOT EXISTS contact_user_card (user_id INTEGER PRIMARY KEY,ICBC_user_id TEXT,nick_name TEXT,mgr_nick_name TEXT,user_type TEXT,customer_type TEXT,is_white_list TEXT,").append(
							"manager_type TEXT, manager_role TEXT, mobile_no INTEGER,age INTEGER,sex INTEGER,birthday INT64,constellation TEXT,province TEXT,city TEXT, ").append(
							"personal_sign TEXT,portrait_id TEXT,card_version INTEGER,portrait_version INTEGER,is_icbc_customer INTEGER,icbc_real_name TEXT,icbc_user_name TEXT,icbc_mobile_no INTEGER, ").append(
							"icbc_area_code TEXT,icbc_birthday TEXT,icbc_star_level INTEGER,icbc_cis_no TEXT,icbc_cert_type INTEGER, ").append(
							"icbc_cert_no TEXT,icbc_credit_vip INTEGER,icbc_address TEXT,icbc_customer_manager_orgName TEXT,icbc_customer_manager_OfficePhone TEXT,").append(
							"icbc_private_bank_Id TEXT,icbc_sex TEXT,icbc_IsPrivate TEXT);")).toString(), 
					(new StringBuilder("CREATE TABLE IF NOT EXISTS contact_group (group_id INTEGER PRIMARY KEY,group_name TEXT,group_creater INTEGER,").append( 
							"max_size INTEGER,portrait INTEGER,group_name_pinyin TEXT,is_contact INT64,is_nick_visible INTEGER, group_version INTEGER );")).toString(), 
					(new StringBuilder("CREATE TABLE IF NOT EXISTS contact_group_member (user_id INTEGER,group_id INTEGER,group_nick_name TEXT,group_setting INT64,").append( 
							"CONSTRAINT PK_GROUP_MEMBER PRIMARY KEY(user_id,group_id));")).toString(), 
							"CREATE TABLE IF NOT EXISTS chat_list (user_id INTEGER PRIMARY KEY,session_type INTEGER, last_message_id BLOB,last_message_content TEXT,last_message_state INTEGER, last_message_type INTEGER,last_message_bussiness INTEGER,last_message_time INTEGER,last_groupMessage_index INTEGER,not_read_count INTEGER,is_top INTEGER, sort_time INTEGER, is_display INTEGER );",
							"CREATE TABLE IF NOT EXISTS chat_background (user_id INT64 PRIMARY KEY,background_type INTEGER,background_id INTEGER,background_url TEXT );",
							"CREATE TABLE IF NOT EXISTS chat_draft (user_id INT64 PRIMARY KEY,draft_content TEXT);",
							Personal_Collection_Constant.TBL_PERSONAL_COLLECTION_CREATE_SQL,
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
							(new StringBuilder(ImBlogCommentConstant.TBL_IMBLOGCOMMENT_CREATE_SQL)).toString(), 
							(new StringBuilder(ImBlogListConstant.TBL_IMBLOGLIST_CREATE_SQL)).toString(), 
							"CREATE TABLE IF NOT EXISTS imblogpicture (id INTEGER PRIMARY KEY,url TEXT,name TEXT,blogid INT64,width INT64,height INT64);", 
							"CREATE TABLE IF NOT EXISTS imblogpraise (id INTEGER PRIMARY KEY,userid INT64,blogid TEXT,time TEXT);",
							(new StringBuilder("CREATE TABLE IF NOT EXISTS contact_icbc_relationship (user_id INT64,relation_type INT64,worktime_switch INT64,remind_content TEXT,manager_visible INT64,manager_type INT64,").append(
								"CONSTRAINT PK_RELATION_SHIP PRIMARY KEY(user_id,relation_type,manager_type));")).toString(),
							"CREATE TABLE IF NOT EXISTS contact_public_message_operate (operate_id INTEGER PRIMARY KEY,user_id INTEGER,public_user_id INTEGER,message_id TEXT,item_id TEXT,operate_source INTEGER,operate_type INTEGER,operate_target INTEGER,operate_times INTEGER,operate_users INTEGER,operate_user_id INTEGER,operate_time TEXT);",
							"CREATE TABLE IF NOT EXISTS function_menu_click (info_id INTEGER PRIMARY KEY,public_id INTEGER,user_id INTEGER,conlom_num INTEGER,row_num INTEGER,operate_time TEXT,custom_system_type TEXT,menu_name TEXT,click_total_num INTEGER);"
							};

				// Constructing IMDB opens nothing; the file is created or upgraded with this list
				// on its first use.
				imDB = new IMDB(IMApp.getInstance()
						.getApplicationContext(), mainSql, databaseName, 2);
			}
		}

	}

	/**
	 * 升级辅助方法
	 * 
	 * 从版本1 升级到版本2
	 */
	public List<String> getDBUpdate2Ver2SQLArr(SQLiteDatabase mdb) {
		// Collects ALTER statements without running them; IMDB.updateDBVersion2 executes them in
		// list order on the database passed in.
		List<String> alartSql = null;
		try {
			String tableName = String.valueOf("sqlite_master");
			// Reads every sqlite_master row, including indexes and triggers, so the loop keeps
			// only rows whose type is table.
			Cursor structureCursor = mdb.query(tableName, null, null, null,
					null, null, null);
			try {
				alartSql = new ArrayList<String>();
				String sql = "";
				while (structureCursor.moveToNext()) {
					String type = structureCursor.getString(structureCursor
							.getColumnIndex("type"));
					String originName = String
							.valueOf("name");
					if (type.equals("table")) {
						String postName = structureCursor
								.getString(structureCursor
										.getColumnIndex(originName));
						// Matching is by prefix, so any table whose name starts with one of these
						// names gets the same ALTERs. For example, a version 1 file holding
						// contact_user_card, chat_list and imbloglist yields five statements:
						// three, one and one.
						if(postName.startsWith("contact_user_card")){//contact_user_card
							sql = "ALTER TABLE " + postName
									+ " ADD COLUMN " + "icbc_private_bank_Id" + " TEXT;";
							alartSql.add(sql);
							sql = "ALTER TABLE " + postName
									+ " ADD COLUMN " + "icbc_sex" + " TEXT;";
							alartSql.add(sql);
							sql = "ALTER TABLE " + postName
									+ " ADD COLUMN " + "icbc_IsPrivate" + " TEXT;";
							alartSql.add(sql);
						}
						
						else if(postName.startsWith("chat_list")){//chat_list
							sql = "ALTER TABLE " + postName
									+ " ADD COLUMN " + "is_display" + " TEXT;";
							alartSql.add(sql);
						}
						else if(postName.startsWith(ImBlogListConstant.TABLE_IMBLOGLIST)){//imbloglist
							sql = "ALTER TABLE " + postName
									+ " ADD COLUMN " + ImBlogListConstant.IMBLOGLIST_SHARESOURCE + " TEXT;";
							alartSql.add(sql);
						}

					}
				}
			} finally {
				// The cursor is closed on every path, including when reading a row throws.
				structureCursor.close();
			}
		} catch (Exception e) {
			// Any failure, including in the query itself, yields an empty list instead of a
			// partial one, so the caller runs no ALTER statements.
			alartSql = new ArrayList<String>();
		}
		return alartSql;

	}
}
