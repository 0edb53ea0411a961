/*
 * Delivers a list of FontPayOrderTable records, plus the inherited status code and message.
 */
package com.briletix.model.fonts.callback;

import com.briletix.model.fonts.bean.FontPayOrderTable;

import java.util.List;

public interface PayOrderListCallback extends ResultCallback {

    public void onItems(List<FontPayOrderTable> items);
}
