/*
 * Records paid font orders in the fontpay_statistical table and answers whether a font was bought.
 * The constructor opens a writable database right away. close() releases it and sets the field to
 * null, so open() must be called again before adding or checking orders.
 */
package com.briletix.font.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.db.FontPaySqliteHelper;

/**
 * 备 注：付费字体 数据库类
 */

public class FontPayDataHelper {

    private static final String TAG = "data_helper";
    private FontPaySqliteHelper mSqlHelper;
    private SQLiteDatabase database;

    public FontPayDataHelper() {
        super();
        mSqlHelper = new FontPaySqliteHelper(FontsApplication.getInstance());
        database = mSqlHelper.getWritableDatabase();
    }

    /**
     * Only reopens after close() has set database to null.
     */
    public void open() {
        if (database == null) {
            database = mSqlHelper.getWritableDatabase();
        }
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
        if (mSqlHelper != null) {
            mSqlHelper.close();
        }
    }

    /**
     * 添加付费字体订单
     *
     * @param fontName    字体名称
     * @param tradeNo     交易号
     * @param orderID     下单的订单号
     * @param totalAmount 付款金额
     * @return
     */
    public long addFontOrder(String fontName, String tradeNo, String orderID, String totalAmount) {
        // An empty or null amount inserts nothing and returns -1. That is the same value
        // SQLiteDatabase.insert returns on failure, so callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(totalAmount)) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("fontName", fontName);
        values.put("tradeNo", tradeNo);
        values.put("orderId", orderID);
        values.put("totalAmount", totalAmount);
        // Returns the new row id.
        return database.insert("fontpay_statistical", null, values);
    }

    //检查此字体是否购买过
    public boolean checkFontBuyed(String fontname) {
        if (TextUtils.isEmpty(fontname)) {
            return false;
        }
        // Any row with this font name counts as bought, whatever its amount or trade number.
        String sql = "select * from fontpay_statistical where fontName=?";
        Cursor cursor = database.rawQuery(sql, new String[]{fontname});
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        } else {
            cursor.close();
            return false;
        }
    }
}
