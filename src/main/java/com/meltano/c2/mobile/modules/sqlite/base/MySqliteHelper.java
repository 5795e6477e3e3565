/*
 * Opens a named, versioned SQLite file through SQLiteOpenHelper and, when the file is created for
 * the first time, runs the single create-table statement it was given.
 */
package com.meltano.c2.mobile.modules.sqlite.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * Opens the named database; when it is first created, runs the given create-table SQL, if any.
 */
public class MySqliteHelper extends SQLiteOpenHelper {

    /**
     * Null when the three-argument constructor is used, so onCreate creates no table.
     */
    private final String createTableSql;

    public MySqliteHelper(Context context, String name, int version) {
        this(context, name, version, null);
    }

    public MySqliteHelper(Context context, String name, int version, String createTableSql) {
        super(context, name, null, version);
        this.createTableSql = createTableSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (!TextUtils.isEmpty(createTableSql)) {
            db.execSQL(createTableSql);
        }
    }

    /**
     * Left empty, so raising the version keeps the old schema and does not run the create SQL
     * again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
