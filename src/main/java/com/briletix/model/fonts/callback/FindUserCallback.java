/*
 * Delivers one UserTable on success, or an error through the inherited onFailure.
 */
package com.briletix.model.fonts.callback;

import com.briletix.model.fonts.bean.UserTable;

public interface FindUserCallback extends BaseCallback {
    void onSuccess(UserTable userTable);
}
