/*
 * Opens temp.db at version 1 and, on first use, creates a records table with an autoincrement id,
 * a name declared varchar(200) and an integer updatetime. onUpgrade does nothing, so raising the
 * version leaves the table as it is.
 */
package com.briletix.font.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FontSQLiteOpenHelper extends SQLiteOpenHelper {

    private static String name = "temp.db";
    private static Integer version = 1;

    public FontSQLiteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    /**
     * 作用和用法：第一次使用的时候创建表就执行这方法
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        String sql = "create table records" +
                "(" +
                "id integer primary key autoincrement," +
                "name varchar(200)," +
                "updatetime integer" +
                ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
