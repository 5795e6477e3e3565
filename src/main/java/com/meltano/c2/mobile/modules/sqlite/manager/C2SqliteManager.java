/*
 * Keeps one shared SQLite helper open for one database at a time, and forwards SQL statements and
 * queries to a SQLiteDatabase that the caller passes in. Callers get the lazily created singleton
 * and ask it for a helper by database name. When the name changes, the cached helper is closed and
 * replaced. The caller then opens a database from that helper and passes it to execute, rawQuery
 * or query.
 */
package com.meltano.c2.mobile.modules.sqlite.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltano.c2.mobile.modules.sqlite.base.MySqliteHelper;

public class C2SqliteManager {
	
	private static C2SqliteManager sqliteManager;
	/**
	 * This field is static, so every caller shares the same open helper, and a request for another
	 * database closes the helper that other code may still be using.
	 */
	private static MySqliteHelper mySqliteHelper;
	
	public static C2SqliteManager getInstance(){
		if(sqliteManager==null){
			sqliteManager = new C2SqliteManager();
		}
		return sqliteManager;
	}
	
	public MySqliteHelper getMySqliteHelper(Context context,String databaseName, int databaseVersion,String createTableSql){
		// 另一个数据库使用新的helper，旧的关闭
		if(mySqliteHelper == null || !databaseName.equals(mySqliteHelper.getDatabaseName())){
			if(mySqliteHelper != null) mySqliteHelper.close();
			mySqliteHelper = new MySqliteHelper(context,databaseName,databaseVersion,createTableSql);
		}
		return mySqliteHelper;
	}
	public MySqliteHelper getMySqliteHelper(Context context,String databaseName, int databaseVersion){
		// Because && binds tighter than ||, a replacement happens only if no helper is cached, or
		// if the name is non-empty and different. For example, with "a.db" cached, a call with ""
		// returns the "a.db" helper.
		if(mySqliteHelper == null || !databaseName.isEmpty() && !databaseName.equals(mySqliteHelper.getDatabaseName())){
			if(mySqliteHelper != null) mySqliteHelper.close();
			mySqliteHelper = new MySqliteHelper(context,databaseName,databaseVersion);
		}
		return mySqliteHelper;
	}
	public void execute(SQLiteDatabase db,String sql){
		db.execSQL(sql);
		
	}
	
	
	
	public Cursor rawQuery(SQLiteDatabase db,String sql, String[] selectionArgs){
		return db.rawQuery(sql, selectionArgs);
	}
	
	public Cursor query(SQLiteDatabase db,String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy){
		
		
		return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
	}
	

}
