/*
 * Same shape as the other list callbacks: a List of T, or the inherited onFailure.
 */
package com.briletix.model.fonts.callback;

import java.util.List;

public interface FindFontsCallback<T> extends BaseCallback {
    void onSuccess(List<T> list);
}
