/*
 * Delivers a boolean isopen result, extending BaseCallback for other outcomes.
 */
package com.briletix.font.callback;

import com.briletix.model.fonts.callback.BaseCallback;

public interface SwitchIsOpenCallback extends BaseCallback {

    void onSuccess(boolean isopen);
}
