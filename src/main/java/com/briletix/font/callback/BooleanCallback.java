/*
 * Extends ResultCallback with a single method that receives a boolean result.
 */
package com.briletix.font.callback;

import com.briletix.model.fonts.callback.ResultCallback;

public interface BooleanCallback extends ResultCallback {

    void onResult(boolean result);



}
