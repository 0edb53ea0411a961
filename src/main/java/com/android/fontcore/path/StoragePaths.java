/*
 * Builds absolute paths under external storage: vendor apk folders and their hidden build
 * subfolders hang off a VirtualOS root, and the themes folder sits beside it. Each getter
 * concatenates non-final static fragments on call, so the result follows the fields' current
 * values.
 */
package com.android.fontcore.path;

import android.os.Environment;

public class StoragePaths {

    public static final int DEFAULT_TIMEOUT = 300;
    /**
     * Evaluated once when the class initializes.
     */
    public static final String externalStorage = Environment.getExternalStorageDirectory().getPath();
    protected static String rootDir = externalStorage + "/VirtualOS";
    protected static String apksDir = "/apks/";
    protected static String samsungDir = "/apks/samsung/";
    protected static String emuiDir = "/apks/emui/";
    protected static String oppoDir = "/apks/oppo/";
    protected static String vivoDir = "/apks/vivo/";
    protected static String gineDir = "/apks/gine/";
    /**
     * Built from externalStorage, not rootDir, so getThemesDir ignores rootDir.
     */
    protected static String themesDir = externalStorage + "/HWThemes/";
    protected static String cacheDir = "/cache/";
    protected static String zipsDir = "/.zips/";
    /**
     * No leading slash because it follows a fragment already ending in one: rootDir +
     * "/apks/oppo/" + ".build/" yields .../VirtualOS/apks/oppo/.build/.
     */
    protected static final String buildDir = ".build/";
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

    public static String getOppoDir() {
        return rootDir + oppoDir;
    }

    public static String getVivoDir() {
        return rootDir + vivoDir;
    }

    public static String getGineDir() {
        return rootDir + gineDir;
    }

    public static String getThemesDir() {
        return themesDir;
    }

    public static String getApksBuildDir() {
        return rootDir + apksDir + buildDir;
    }

    public static String getSamsungBuildDir() {
        return rootDir + samsungDir + buildDir;
    }

    public static String getOppoBuildDir() {
        return rootDir + oppoDir + buildDir;
    }
}
