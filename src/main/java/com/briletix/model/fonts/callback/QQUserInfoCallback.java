/*
 * Delivers one QQUserInfo result, plus the inherited status code and message.
 */
package com.briletix.model.fonts.callback;

import com.briletix.model.fonts.bean.QQUserInfo;

public interface QQUserInfoCallback extends ResultCallback {
    public void onQQUserInfo(QQUserInfo info);
}
