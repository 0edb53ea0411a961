/*
 * Static storage paths rooted at external storage. VIRTUAL_OS_DIR is that root plus "/VirtualOS",
 * and getApksPath appends "/apks/".
 */
package com.briletix.font.config;

import android.os.Environment;

public class StoragePaths {

    public static final int DEFAULT_LIMIT = 300;

    protected static String APKS_DIR = "/apks/";
    protected static String CACHE_DIR = "/cache/";
    protected static String ZIPS_DIR = "/.zips/";

    protected final static String APP_DATA_DIR = "appdata/";

    public final static String EXTERNAL_ROOT = Environment
            .getExternalStorageDirectory().getPath();

    protected static String VIRTUAL_OS_DIR = EXTERNAL_ROOT + "/VirtualOS";

    public static String getVirtualOsDir() {
        return VIRTUAL_OS_DIR;
    }

    /**
     * The result ends in a slash so a bare file name can be appended; for a root of "/sdcard" it
     * gives "/sdcard/VirtualOS/apks/".
     */
    public static String getApksPath() {
        return VIRTUAL_OS_DIR + APKS_DIR;
    }

}
