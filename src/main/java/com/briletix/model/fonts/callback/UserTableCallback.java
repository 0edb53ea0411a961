/*
 * Delivers one UserTable result, plus the inherited status code and message.
 */
package com.briletix.model.fonts.callback;

import com.briletix.model.fonts.bean.UserTable;

public interface UserTableCallback extends ResultCallback {
    public void onUserTable(UserTable userTable);
}
