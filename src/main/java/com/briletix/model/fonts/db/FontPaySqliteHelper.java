/*
 * Defines the SQLite schema for font purchase records: one table whose name and column names are
 * the constants in the nested FontPay_Table.tableColumns class. The framework calls onCreate when
 * the database file is first opened.
 */
package com.briletix.model.fonts.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class FontPaySqliteHelper extends SQLiteOpenHelper {
    public static String DATABASE_NAME = "font_pay.db";
    /**
     * Passed to SQLiteOpenHelper; raising it above the stored version makes the framework call
     * onUpgrade on the next open.
     */
    public static int version = 1;
    private Context mContext = null;

    public FontPaySqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, version);
        mContext = context;
    }

    /**
     * Every column is text, and only tradeNo is declared not null. An insert with a null trade
     * number fails, while null names, order ids or amounts are stored.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建付费统计表单
        String sql = "create table " + FontPay_Table.tableColumns.TABLE_NAME + "(_id integer primary key,"
                + FontPay_Table.tableColumns.FONT_NAME + " varchar(500)," +
                "" + FontPay_Table.tableColumns.TRADENO + " varchar(500) not null,"
                + FontPay_Table.tableColumns.ORDERID + " varchar(500),"
                + FontPay_Table.tableColumns.TOTALAMOUNT + " varchar(500)"
                + ");";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists notes");
        onCreate(db);
    }

    public static class FontPay_Table {
        public static class tableColumns implements BaseColumns {
            public static final String FONT_NAME = "fontName";
            public static final String TRADENO = "tradeNo";
            public static final String ORDERID = "orderId";
            public static final String TOTALAMOUNT = "totalAmount";
            //表单名称
            public static final String TABLE_NAME = "fontpay_statistical";


        }

    }
}
