/*
 * Per-account counterpart of IMCommonDB with the same create-on-open behaviour, but built by its
 * callers, such as IMDBPool. Its upgrade first adds columns to the account's main database when
 * that file comes from version 1, then reruns the create list.
 */
package com.icbc.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.IMLog;

import java.util.List;

public class IMDB extends SQLiteOpenHelper{
	private String[] mCreateTableSql;
	/**
	 * 当前所属数据库的名称
	 */
	private String mDBName;

	public IMDB(Context context,String[] sql,String dataBaseName){
		this(context, sql, dataBaseName, 2);
	}
	
	public IMDB(Context context,String[] sql,String dataBaseName,int dataBaseVersion){
		super(context,dataBaseName,null,dataBaseVersion);
		this.mDBName = dataBaseName;
		this.mCreateTableSql = sql;
	}

	private SQLiteDatabase mdb;

	@Override
	public void onCreate(SQLiteDatabase db) {
		mdb = db;
		newTable();
	}
	
	/**
	 * 表的新建过程
	 */
	private void newTable(){
		if(mCreateTableSql == null)
			return;
		
		// Failures are logged per statement and do not stop the loop.
		for(int i=0;i<mCreateTableSql.length;i++){
			try {
				mdb.execSQL(mCreateTableSql[i]);
			} catch (Exception e) {
				e.printStackTrace();
				IMLog.i("com.icbc.im", "newTable"+e);
			}
		}
	}
	
	/**
	 * 创建表
	 * @param createSQL
	 */
	public void createTable(String createSQL){
		this.getWritableDatabase().execSQL(createSQL);
	}
	
	/**
	 * 删除表的一个业务方法
	 * 
	 * @param tableName
	 */
	public void deleteTable(String tableName) {
		String sql = "DROP TABLE " + tableName;
		try {
			this.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			System.err.println(e);
			System.err.println("When DeleteTable got a Exception. sql: " + sql);
		}
	}
	
	public void closeDB(){
		if(mdb != null)
			mdb.close();
		
		close();
	}

	/**
	 * 升级数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mdb = db;
		if (newVersion == oldVersion) {
			return;
		}
		// The ALTER statements run before newTable. A table that newTable then creates with its
		// full column set is therefore not yet in sqlite_master, so it is not altered a second
		// time.
		if (oldVersion < 2) {
			updateDBVersion2();
		}

		newTable();
	}
	
	/**
	 * 数据库升级到2
	 */
	public void updateDBVersion2()
	{
		List<String> alartSql = null;
		IMDBPool dbPool = IMDBPool.getInstance();
		String dbName = String.format("ICBCIM%d.db",
    			Long.valueOf(IMApp.getInstance().getSystemSetting().mAccountID));
		// Only the file named for the current account, for example ICBCIM42.db for account 42,
		// gets the column additions; any other database opened through this class skips them.
		boolean isMainDB = mDBName.equals(dbName);
		//修改主数据库  
		if (isMainDB)
		{
			alartSql = dbPool.getDBUpdate2Ver2SQLArr(mdb);
		}
		if(alartSql != null){
			for(int i=0;i<alartSql.size();i++){
				
				// Unlike in newTable, a failing ALTER is not caught here and propagates out of
				// onUpgrade.
				mdb.execSQL(alartSql.get(i));
			}
		}
	}
}
