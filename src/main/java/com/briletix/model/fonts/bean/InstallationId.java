/*
 * Reads and writes one preference string under a fixed key, holding the objectId of this
 * installation's UserTable row. The read creates nothing and only returns what was stored.
 */
package com.briletix.model.fonts.bean;

import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

/**
 * The objectId of this installation's UserTable row, kept in the preferences; empty until the row
 * is found or created.
 */
class InstallationId {
    private static final String KEY = "user_table_id";

    static String getOrCreateCurrentInstallationId() {
        return SharedPreferencesUtils.getString(FontsApplication.getApp(), KEY);
    }

    static void setCurrentInstallationId(String objectId) {
        SharedPreferencesUtils.setString(FontsApplication.getApp(), KEY, objectId);
    }
}
