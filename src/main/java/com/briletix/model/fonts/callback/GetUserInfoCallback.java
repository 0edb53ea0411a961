/*
 * Declares its own onFailure with BaseCallback's signature instead of extending it, so it is not a
 * BaseCallback.
 */
package com.briletix.model.fonts.callback;

import com.briletix.model.fonts.bean.User;

public interface GetUserInfoCallback {

    void onSuccess(User user);

    void onFailure(int errCode, String errMsg);
}
