/*
 * Builds absolute storage paths from the external storage root. Per-vendor apk folders sit under a
 * VirtualOS root, while the themes folder sits directly under external storage. Getters
 * concatenate on every call.
 */
package com.android.fontcore.path;

import android.os.Environment;

public class PathConfig {

    public static final int DEFAULT_TIMEOUT = 300;
    /**
     * Read once at class load; every path below derives from it.
     */
    public static final String externalStorage = Environment.getExternalStorageDirectory().getPath();
    protected static String rootDir = externalStorage + "/VirtualOS";
    protected static String apksDir = "/apks/";
    /**
     * Fragments begin and end with a slash, so rootDir + "/apks/samsung/" gives
     * .../VirtualOS/apks/samsung/.
     */
    protected static String samsungDir = "/apks/samsung/";
    protected static String emuiDir = "/apks/emui/";
    protected static String vivoDir = "/apks/vivo/";
    protected static String gineDir = "/apks/gine/";
    protected static String themesDir = externalStorage + "/HWThemes/";
    protected static String cacheDir = "/cache/";
    protected static String zipsDir = "/.zips/";
    protected static final String appDataDir = "appdata/";

    public static String getRootDir() {
        return rootDir;
    }

    public static String getApksDir() {
        return rootDir + apksDir;
    }

    public static String getSamsungDir() {
        return rootDir + samsungDir;
    }

    public static String getEmuiDir() {
        return rootDir + emuiDir;
    }

    public static String getVivoDir() {
        return rootDir + vivoDir;
    }

    public static String getGineDir() {
        return rootDir + gineDir;
    }

    /**
     * Independent of rootDir.
     */
    public static String getThemesDir() {
        return themesDir;
    }

}
