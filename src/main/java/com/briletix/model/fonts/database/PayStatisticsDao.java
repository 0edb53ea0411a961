/*
 * Writes and checks font payment records in the table created by PayDatabaseHelper. The
 * constructor opens a writable database at once, so a new object is ready to use. closeDatabase
 * releases both the database and the helper. After a close, call openDatabase before any further
 * use. Records are looked up only by font name.
 */
package com.briletix.model.fonts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * 存储付费信息
 */
public class PayStatisticsDao {

    private static final String TAG = "data_helper";
    private PayDatabaseHelper helper;
    private SQLiteDatabase database;

    public PayStatisticsDao(Context context) {
        helper = new PayDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    public void openDatabase() {
        if (database == null) {
            database = helper.getWritableDatabase();
        }
    }

    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
            // Setting the field to null is what lets openDatabase detect the closed state and
            // reopen.
            database = null;
        }
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * @param fontName               字体名字
     * @param transaction_id    交易号
     * @param out_transaction_id 订单号
     * @param total_fee          收费数额
     * @return id
     */
    public long insertRecord(String fontName, String transaction_id, String out_transaction_id, String total_fee) {
        // An empty or null amount returns -1, the same value SQLiteDatabase.insert returns on
        // failure. Callers cannot tell the two apart. On success the new row id is returned.
        if (TextUtils.isEmpty(total_fee)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(PayDatabaseHelper.Contract.PayStatisticsColumns.COLUMN_FONT_NAME,fontName);
        values.put(PayDatabaseHelper.Contract.PayStatisticsColumns.COLUMN_TRADE_NO, transaction_id);
        values.put(PayDatabaseHelper.Contract.PayStatisticsColumns.COLUMN_ORDER_ID, out_transaction_id);
        values.put(PayDatabaseHelper.Contract.PayStatisticsColumns.COLUMN_TOTAL_AMOUNT, total_fee);
        return database.insert(PayDatabaseHelper.Contract.PayStatisticsColumns.TABLE_NAME, null, values);
    }

    /**
     * @param fontName 字体名字
     */
    public boolean hasRecord(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        String SELECT_SQL = "select * from " + PayDatabaseHelper.Contract.PayStatisticsColumns.TABLE_NAME + " where " + PayDatabaseHelper.Contract
                .PayStatisticsColumns.COLUMN_FONT_NAME + "=?";
        // The font name is passed as a bound argument, so quotes in a name do not break the query.
        Cursor cursor = database.rawQuery(SELECT_SQL, new String[]{fontName});
        if (cursor == null) {
            return false;
        }
        try {
            // Any matching row counts, so several payments for one font still give true. The
            // finally block closes the cursor on every path.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

}
