/*
 * Shared failure hook, extended by the typed find and get callbacks, that receives an error code
 * plus a message.
 */
package com.briletix.model.fonts.callback;

public interface BaseCallback {

    public void onFailure(int errCode, String errMsg);

}
