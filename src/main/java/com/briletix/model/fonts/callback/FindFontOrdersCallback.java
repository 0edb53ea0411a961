/*
 * Returns FontPayOrderTable rows as a list; failure is reported through the inherited onFailure.
 */
package com.briletix.model.fonts.callback;

import com.briletix.model.fonts.bean.FontPayOrderTable;

import java.util.List;

public interface FindFontOrdersCallback extends BaseCallback {
    void onSuccess(List<FontPayOrderTable> list);
}
