/*
 * Reports a status code and message, or one User, without extending ResultCallback.
 */
package com.briletix.model.fonts.callback;

import com.briletix.model.fonts.bean.User;

public interface UserCallback{
    public void onStatus(int code, String message);

    /**
     * 对于返回单个用户信息的回调接口
     */
    public void onUser(User user);

}
