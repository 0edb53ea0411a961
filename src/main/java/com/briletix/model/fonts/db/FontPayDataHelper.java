/*
 * Wraps the font purchase database that FontPaySqliteHelper builds. The constructor opens a
 * writable database straight away. addFontOrder inserts one order row, and checkFontBuyed looks up
 * rows by font name. close releases both the database and the helper and sets the database field
 * to null. After a close, open must be called again before the other methods are used.
 */
package com.briletix.model.fonts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class FontPayDataHelper {
    private final static String TAG = "data_helper";
    private FontPaySqliteHelper mSqlHelper;
    /**
     * Null only after close; addFontOrder and checkFontBuyed use it without a null check.
     */
    private SQLiteDatabase database;

    public FontPayDataHelper(Context base) {
        mSqlHelper = new FontPaySqliteHelper(base);
        database = mSqlHelper.getWritableDatabase();
    }


    /**
     * 打开数据库
     **/
    public void open() {
        if (database == null) {
            database = mSqlHelper.getWritableDatabase();
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (null != database && database.isOpen()) {
            database.close();
            database = null;
        }
        if (null != mSqlHelper) {
            mSqlHelper.close();
        }
    }

    //添加表单
    public long addFontOrder(String fontName,String tradeNo,String orderId,String totalAmount) {
        // An empty or null amount skips the insert and returns -1. SQLiteDatabase.insert also
        // returns -1 on failure, so callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(totalAmount)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(FontPaySqliteHelper.FontPay_Table.tableColumns.FONT_NAME, fontName);
        values.put(FontPaySqliteHelper.FontPay_Table.tableColumns.TRADENO, tradeNo);
        values.put(FontPaySqliteHelper.FontPay_Table.tableColumns.ORDERID, orderId);
        values.put(FontPaySqliteHelper.FontPay_Table.tableColumns.TOTALAMOUNT, totalAmount);
        return database.insert(FontPaySqliteHelper.FontPay_Table.tableColumns.TABLE_NAME, null, values);
    }

    public boolean checkFontBuyed(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        String sql = "select * from " + FontPaySqliteHelper.FontPay_Table.tableColumns.TABLE_NAME + " where fontName=?";
        Cursor cursor = database.rawQuery(sql, new String[]{fontName});
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }

    }


}
