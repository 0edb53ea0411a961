/*
 * Record class for a paid font order in the fontOrder table, keyed in practice by the device
 * number from FontsApplication. addOrderInfo writes a new row after a payment, and
 * getFontOrderList reads back every row for the current device through a SQL-style Bmob query.
 * Both calls are asynchronous, and only the list call reports back to a caller.
 */
package com.briletix.model.fonts.bean;

import android.util.Log;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SQLQueryListener;
import cn.bmob.v3.listener.SaveListener;

import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.callback.PayOrderListCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FontPayOrderTable extends BmobObject {
    public static final String TABLE_NAME = "fontOrder";
    /**
     * When true, save results are logged; nothing else reports them.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = FontPayOrderTable.class.getSimpleName();
    /**
     * Neither method here sets user, so saved orders carry no user link.
     */
    private UserTable user;//用户
    private String fontName;//字体名字
    private String deviceNo;
    private String orderId;
    private String tradeNo;
    private double totalAmount;

    public UserTable getUser() {
        return user;
    }

    public void setUser(UserTable user) {
        this.user = user;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public FontPayOrderTable() {
        this.setTableName(TABLE_NAME);
    }

    /**
     * 设置支付成功订单
     *
     * @param fontName
     * @param tradeNo     外部订单id
     * @param orderId
     * @param totalAmount
     */
    public void addOrderInfo(final String fontName, final String tradeNo, final String orderId,final double totalAmount) {
        // Builds a separate record instead of filling this instance, so this object's fields are
        // untouched.
        final String deviceNo = FontsApplication.getDeviceNo();

        final FontPayOrderTable orderTable = new FontPayOrderTable();
        orderTable.setOrderId(orderId);
        orderTable.setTradeNo(tradeNo);
        orderTable.setTotalAmount(totalAmount);
        orderTable.setFontName(fontName);
        orderTable.setDeviceNo(deviceNo);
        // No callback reaches the caller, so a failed save is invisible apart from the debug log.
        orderTable.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException saveException) {
                if (DEBUG) {
                    if (saveException == null) {
                        Log.e("fontdev","addOrderInfo="+"success");
                    } else {
                        Log.e("fontdev","e="+saveException.getMessage());
                    }
                }

            }
        });
    }



    public void getFontOrderList(final PayOrderListCallback payOrderListCallback) {
        // Only this instance's table name counts, so subclasses or other instances must set it
        // first.
        if (this.getTableName() == null) {
            throw new RuntimeException("tableName is null. You must call setTableName(tableName) before using the library.");
        }

        final String deviceNo = FontsApplication.getDeviceNo();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ");
        sql.append(this.getTableName());
        // Orders are matched by device, not user, and the device string is inserted between single
        // quotes as-is.
        sql.append(" where deviceNo='");
        sql.append(deviceNo);
        sql.append("'");

        BmobQuery<FontPayOrderTable> query = new BmobQuery<FontPayOrderTable>();
        // Chooses cache first when any cached result exists, otherwise network first with cache as
        // fallback.
        if (query.hasCachedResult(FontPayOrderTable.class)) {
            query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 如果有缓存的话，则设置策略为CACHE_ELSE_NETWORK
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }
        query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(10));    // 此表达式表示缓存10分钟
        query.doSQLQuery(sql.toString(), new SQLQueryListener<FontPayOrderTable>() {
            @Override
            public void done(BmobQueryResult<FontPayOrderTable> result, BmobException e) {
                if (e == null) {
                    // If the result or its list is null, neither onItems nor onStatus runs, so the
                    // caller gets no callback at all.
                    if (result != null) {
                        List<FontPayOrderTable> pageResults = result.getResults();
                        if (pageResults != null) {
                            payOrderListCallback.onItems(pageResults);
                        }
                    }
                } else {
                    // Errors use status -1, the same code the company loader uses.
                    payOrderListCallback.onStatus(-1,e.getMessage());
                }
            }
        });
    }

}
