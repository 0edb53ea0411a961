/*
 * Defines and creates the local SQLite database that records font payments. It holds one table
 * with an auto-assigned row id and text columns for font name, trade number, order id and total
 * amount. SQLiteOpenHelper opens the file named by DB_NAME. It calls onCreate only when that file
 * does not yet hold a database. PayStatisticsDao performs the reads and writes through this
 * helper.
 */
package com.briletix.model.fonts.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class PayDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Contract holds the table and column names, so the schema and the queries in PayStatisticsDao
     * use the same spelling.
     */
    public static class Contract {
        public static class PayStatisticsColumns implements BaseColumns {
            public static final String TABLE_NAME = "fontpay_statistical";
            public static final String COLUMN_FONT_NAME = "fontName";
            public static final String COLUMN_TRADE_NO = "tradeNo";
            public static final String COLUMN_ORDER_ID = "orderId";
            public static final String COLUMN_TOTAL_AMOUNT = "totalAmount";
        }

    }

    private Context context = null;
    public static String DB_NAME = "font_pay.db";
    public static int DB_VERSION = 1;

    public PayDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // tradeNo is the only NOT NULL column, so an insert with a null trade number fails.
        String CREATE_FONTPAY_TABLE = "create table " + Contract.PayStatisticsColumns
                .TABLE_NAME + "(" + BaseColumns._ID + " integer primary key," + Contract.PayStatisticsColumns.COLUMN_FONT_NAME + " varchar(500)," + Contract.PayStatisticsColumns.COLUMN_TRADE_NO + " varchar(500) not null," + Contract.PayStatisticsColumns.COLUMN_ORDER_ID + " varchar(500)," + Contract.PayStatisticsColumns
                .COLUMN_TOTAL_AMOUNT + " varchar(500)" + ");";
        db.execSQL(CREATE_FONTPAY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_TABLE = "drop table if exists notes";
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

}
