/*
 * Gives React Native JavaScript access to SQLite through three bridge methods. Each method reads
 * its arguments from an options map, opens or reuses a database through the shared C2SqliteManager
 * helper, and calls back with a status map plus a data map. The status "code" is "201" on success
 * and "102" on any exception. The opened SQLiteDatabase is kept in the db field and shared across
 * calls, so a database opened by createTable is reused by later queryData and excuteSql calls that
 * omit a name. queryData turns each result row into a map through bindRow and returns the maps
 * under "rows".
 */
package com.meltano.c2.mobile.modules.sqlite.module;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.meltano.c2.mobile.modules.sqlite.base.MySqliteHelper;
import com.meltano.c2.mobile.modules.sqlite.manager.C2SqliteManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class C2SqliteModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this value, and JavaScript looks the module up by it.
     */
    public static  String REACT_CLASS = "C2SqliteModule";
    private static final String TAG = "debug001";
    /**
     * This is the last database opened. createTable always sets it. queryData replaces it when a
     * database name is given. excuteSql sets it only while it is still null.
     */
    private SQLiteDatabase db;
    
    @Override
    public String getName() {
        return REACT_CLASS;
    }
    
    public C2SqliteModule(ReactApplicationContext context) {
    	super(context);
    }
    
    @ReactMethod
    public void createTable(ReadableMap options, Callback callback) {
    	
    	try {
    		/**
    		 * 拿到创建数据库的sql语句
    		 */
    		String createTableSql = null;
    		// Missing keys get defaults: an empty create statement, an empty database name and
    		// version 1. All three go straight to the helper.
    		if(options.hasKey("createTableSql")){
    			createTableSql = options.getString("createTableSql");
    		} else {
    			createTableSql = "";
    		}
    		/**
    		 * 拿到数据库名称
    		 */
    		
    		String databaseName = null;
    		if(options.hasKey("databaseName")){
    			databaseName = options.getString("databaseName");
    		} else {
    			databaseName = "";
    		}
    		
    		/**
    		 * 拿到版本号
    		 */
    		int databaseVersion = 1;
    		
    		if(options.hasKey("databaseVersion")){
    			databaseVersion = options.getInt("databaseVersion");
    		} else {
    			databaseVersion = 1;
    		}
    		
    		/**
    		 * 创建数据库
    		 */
    		
    		MySqliteHelper helper = C2SqliteManager.getInstance().getMySqliteHelper(getReactApplicationContext(),databaseName, databaseVersion, createTableSql);
    		// Opening the writable database is the step that makes the helper create or open the
    		// file. Any failure in it falls into the catch and reports code "102".
    		db = helper.getWritableDatabase();
    		
    		
    		
    		/**
    		 * 建表成功后的回调
    		 */
    		
    		WritableMap map = Arguments.createMap();
    		WritableMap  data= Arguments.createMap();
    		// On success the code goes in the first callback map and the message in the second.
    		map.putString("code", "201");
    		data.putString("msg", "建表成功");
    		callback.invoke(map, data);
		} catch (Exception e) {
			Log.d(TAG, "建表失败");
			WritableMap map = Arguments.createMap();
    		WritableMap  data= Arguments.createMap();
    		map.putString("code", "102");
    		data.putString("msg", "建表失败");
    		callback.invoke(map, data);
		}
    }
    
    @ReactMethod
    public void queryData(ReadableMap options, Callback callback) {
		Cursor cursor = null;
		try {
			String databaseName = null;
			int databaseVersion = 1;
    		if(options.hasKey("databaseName")){
    			databaseName = options.getString("databaseName");
    		} else {
    			databaseName = "";
    		}
    		if(options.hasKey("databaseVersion")){
    			databaseVersion = options.getInt("databaseVersion");
    		} else {
    			databaseVersion = 1;
    		}
    		
    		String tableName = null;
    		if(options.hasKey("tableName")){
    			tableName = options.getString("tableName");
    		} else {
    			tableName = "";
    		}
    		
    		List<Object> columnList = null;
    		/**
    		 * 需要查询的列
    		 */
    		if(options.hasKey("columns")){
    			// The JavaScript array becomes a List<Object>, and its entries are cast to String
    			// below.
    			columnList = options.getArray("columns").toArrayList();
    		}
    		
    		String[] columns = null;
    		if (columnList != null) {
    			columns = new  String [columnList.size()];
    			
    			for (int i = 0; i < columnList.size(); i++) {
    				// A non-string entry throws ClassCastException here, and the catch reports it
    				// as "102".
    				columns[i] = (String) columnList.get(i);
    				Log.d(TAG, "需要查询的列：" + columns[i]);
				}
    		}
    		
    		/**
    		 * 查询条件
    		 */
    		
    		String selection = null;
    		if(options.hasKey("selection")){
    			selection = options.getString("selection");
    		} else {
    			// A missing selection becomes an empty string, while missing groupBy, having and
    			// orderBy stay null.
    			selection = "";
    		}
    		
    		/**
    		 * 查询条件的参数
    		 */
    		List<Object> selectionArgList = null;
    		if(options.hasKey("selectionArgs")){
    			selectionArgList = options.getArray("selectionArgs").toArrayList();
    		}
    		
    		String[] selectionArgs = null;
    		if (selectionArgList != null) {
    			selectionArgs = new String[selectionArgList.size()];
    			
    			for (int i = 0; i < selectionArgList.size(); i++) {
    				selectionArgs[i] = (String) selectionArgList.get(i);
    				Log.d(TAG,  "查询条件的参数" + selectionArgs[i]);
				}
    		}
    		
    		/**
    		 * 分组条件
    		 */
    		String groupBy = null;
    		if(options.hasKey("groupBy")){
    			groupBy = options.getString("groupBy");
    		}
    		
    		/**
    		 * 分组过滤
    		 */
    		String having = null;
    		if(options.hasKey("having")){
    			having = options.getString("having");
    		}
    		/**
    		 * 排序
    		 */
    		String orderBy = null;
    		if(options.hasKey("orderBy")){
    			orderBy = options.getString("orderBy");
    		}
    		
    		// A database is (re)opened when none is cached, or when a non-empty name is given. If
    		// createTable opened "a.db", a queryData call with no databaseName queries "a.db".
    		if(db == null || !databaseName.isEmpty()){
    			MySqliteHelper helper = C2SqliteManager.getInstance().getMySqliteHelper(getReactApplicationContext(),databaseName, databaseVersion);
        		db = helper.getReadableDatabase();
    		}
    		
    		/**
    		 * 查询返回结果
    		 */
    		cursor = C2SqliteManager.getInstance().query(db, tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    		
    		/**
    		 * 回调
    		 */
    		 
    		
    		WritableMap  data= Arguments.createMap();
    		// moveToFirst returns false for an empty result. In that case data has no "rows" key
    		// at all, but the code is still "201".
    		if (cursor != null && cursor.moveToFirst()) {
    			
    			WritableArray rows = Arguments.createArray();
    			
    			int length = cursor.getColumnCount();
    			Log.d(TAG, "长度" + length);
    			// A do-while is used because the cursor already sits on the first row after
    			// moveToFirst.
    			do {
    				WritableMap row = Arguments.createMap();
    				for (int i = 0; i < length; i++) {
    					String columnName = cursor.getColumnName(i);
    					// Every column of the current row is copied under its own column name.
    					bindRow(row, columnName, cursor, i);
					}
    				rows.pushMap(row);
				} while (cursor.moveToNext());
    			data.putArray("rows", rows);
    		}
    		WritableMap map = Arguments.createMap();
    		map.putString("code", "201");
    		callback.invoke(map ,data);
    		
			
		} catch (Exception e) {
			Log.d(TAG, "查询数据失败");
			WritableMap  data= Arguments.createMap();
			WritableMap map = Arguments.createMap();
			data.putString("msg", "查询数据失败");
			map.putString("code", "102");
    		callback.invoke(map ,data);
		} finally {
			// The cursor is closed on both the success path and the failure path, after the
			// callback has been invoked.
			if (cursor != null) {
				cursor.close();
			}
		}
    	
    }
    
    
    @ReactMethod
    public void excuteSql(ReadableMap options,Callback callback) {
    	
    	try {
			
    		/**
        	 * 拿到sql语句
        	 */
    		String databaseName = null;
			int databaseVersion = 1;
    		if(options.hasKey("databaseName")){
    			databaseName = options.getString("databaseName");
    		} else {
    			databaseName = "";
    		}
    		if(options.hasKey("databaseVersion")){
    			databaseVersion = options.getInt("databaseVersion");
    		} else {
    			databaseVersion = 1;
    		}
        	// A missing "sql" key leaves an empty statement, which is passed to execSQL as is.
        	String sql = "";
        	if(options.hasKey("sql")){
        		sql = options.getString("sql");
        	} 
        	
        	// Only when no database is cached is one opened here. Once any database is open,
        	// databaseName and databaseVersion are ignored and the statement runs on that
        	// database.
        	if(db == null){
    			MySqliteHelper helper = C2SqliteManager.getInstance().getMySqliteHelper(getReactApplicationContext(),databaseName, databaseVersion);
        		db = helper.getReadableDatabase();
    		}
        	
        	/**
        	 * 执行sql语句
        	 */
        	C2SqliteManager.getInstance().execute(db,sql);
        	
        	Log.d(TAG, "执行sql语句成功！");
			
			WritableMap map = Arguments.createMap();
			WritableMap data = Arguments.createMap();
			data.putString("msg", "执行sql语句成功");
			map.putString("code", "201");
			callback.invoke(map,data);
			
		} catch (Exception e) {
			// Any exception, including one from execSQL, reports code "102". This path logs
			// nothing.
			WritableMap map = Arguments.createMap();
			WritableMap data = Arguments.createMap();
			data.putString("msg", "执行sql语句失败");
			map.putString("code", "102");
			callback.invoke(map,data);
		}
    	
    }
    
    /**
     * Converts column i of the current cursor row into a bridge value, chosen by the column's
     * SQLite storage type.
     */
    private void bindRow(WritableMap row, String columnName, Cursor cursor, int i) {
        int type = cursor.getType(i);

        switch (type) {
            case Cursor.FIELD_TYPE_STRING:
                row.putString(columnName, cursor.getString(i));
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                // Integers are written as doubles because bridge numbers are JavaScript doubles.
                row.putDouble(columnName, cursor.getLong(i));
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                row.putDouble(columnName, cursor.getDouble(i));
                break;
            case Cursor.FIELD_TYPE_BLOB:
                // A blob becomes a Base64 string. Base64.DEFAULT adds line breaks to the encoded
                // text.
                row.putString(columnName, new String(Base64.encode(cursor.getBlob(i), Base64.DEFAULT)));
                break;
            case Cursor.FIELD_TYPE_NULL:
                // A SQL NULL becomes a JavaScript null, not a missing key.
                row.putNull(columnName);
                break;
            default:
            	row.putString(columnName, cursor.getString(i));
            	break;
        }
    }
    
}
