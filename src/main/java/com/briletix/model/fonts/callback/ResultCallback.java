/*
 * Base callback that reports an integer code with a message; the list and result callbacks extend
 * it.
 */
package com.briletix.model.fonts.callback;

public interface ResultCallback {
    public void onStatus(int code, String message);
}
