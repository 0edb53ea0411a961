/*
 * Delivers a list of items of type T, plus the inherited status code and message.
 */
package com.briletix.model.fonts.callback;

import java.util.List;

public interface PagedListCallback<T> extends ResultCallback {

    public void onItems(List<T> items);
}
