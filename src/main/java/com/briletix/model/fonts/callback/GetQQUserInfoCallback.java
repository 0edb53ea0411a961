/*
 * Delivers one QQUserInfo on success, or an error through the inherited onFailure.
 */
package com.briletix.model.fonts.callback;

import com.briletix.model.fonts.bean.QQUserInfo;

public interface GetQQUserInfoCallback extends BaseCallback {
    void onSuccess(QQUserInfo qqUserInfo);
}
