/*
 * Records font payments in the fontpay_statistical table of a database opened through
 * PayDatabaseHelper, and answers whether a font name has any payment row. The constructor opens a
 * writable handle at once. close releases both that handle and the helper, and ensureOpen must
 * then run before any further insert or query.
 */
package com.briletix.font.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.database.PayDatabaseHelper;

public class PayStatisticsDao {
    private static final String DATA_HELPER_NAME = "data_helper";
    private PayDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public PayStatisticsDao() {
        dbHelper = new PayDatabaseHelper(FontsApplication.getInstance());
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Needed after close, which leaves database null; without it, insertPayRecord and isFontPaid
     * would dereference null.
     */
    public void ensureOpen() {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
        if (dbHelper != null)
            dbHelper.close();
    }

    public long insertPayRecord(String fontName, String tradeNo, String orderId, String totalAmount) {
        // A null or empty amount stores nothing and returns -1, the same value
        // SQLiteDatabase.insert returns when an insert fails.
        if (TextUtils.isEmpty(totalAmount)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("fontName", fontName);
        values.put("tradeNo", tradeNo);
        values.put("orderId", orderId);
        values.put("totalAmount", totalAmount);
        // 插入表中
        return database.insert("fontpay_statistical", null, values);
    }

    public boolean isFontPaid(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        String sql = "select * from fontpay_statistical where fontName=?";
        Cursor c = database.rawQuery(sql, new String[]{fontName});
        // Any matching row counts as paid; the row contents are never read.
        if (c != null && c.getCount() > 0) {
            c.close();
            return true;
        }
        c.close();
        return false;

    }
}
