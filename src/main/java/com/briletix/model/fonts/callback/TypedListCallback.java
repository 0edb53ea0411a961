/*
 * Delivers a list of items of type T, plus the inherited status report.
 */
package com.briletix.model.fonts.callback;

import java.util.List;

public interface TypedListCallback<T> extends ResultCallback {

    public void onItems(List<T> items);
}
