/*
 * Opens a SQLite database through SQLiteOpenHelper and, on first open, creates a records table
 * with an auto-increment id, a name and an integer updatetime.
 */
package com.briletix.font.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FontDbHelper extends SQLiteOpenHelper {
    private static String databaseName = "temp.db";
    private static Integer databaseVersion = 1;

    public FontDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table records(id integer primary key autoincrement,"
                + "name varchar(200),updatetime integer)";
        db.execSQL(sql);
    }

    /**
     * Runs only when databaseVersion rises above the stored version, which never happens while it
     * stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
