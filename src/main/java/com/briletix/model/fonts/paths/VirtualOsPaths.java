/*
 * Builds directory paths for the VirtualOS area on external storage; its root is read once when
 * the class loads. Every getter except getHwThemesDir joins virtualOsRoot with relative segments.
 * For example, getSamsungBuildDir gives externalStorage + "/VirtualOS/apks/samsung/.build/".
 * getHwThemesDir returns an absolute folder that sits beside VirtualOS, not inside it.
 */
package com.briletix.model.fonts.paths;

import android.os.Environment;

public class VirtualOsPaths {

    public static final String externalStorage = Environment.getExternalStorageDirectory().getPath();
    protected static String virtualOsRoot = externalStorage + "/VirtualOS";
    protected static String hwThemesDir = externalStorage + "/HWThemes/";
    protected static String apksDir = "/apks/";
    /**
     * The vendor folders copy apksDir's value when the class initializes. Later changes to apksDir
     * do not move them.
     */
    protected static String samsungDir = apksDir + "samsung/";
    protected static String emuiDir = apksDir + "emui/";
    protected static String oppoDir = apksDir + "oppo/";
    protected static String vivoDir = apksDir + "vivo/";
    protected static String gineDir = apksDir + "gine/";
    protected static String cacheDir = "/cache/";
    protected static String zipsDir = "/.zips/";
    protected static final String appDataDir = "appdata/";
    public static final int MAX_COUNT = 300;
    protected static final String buildDir = ".build/";


    public static String getVirtualOsDir() {
        return virtualOsRoot;
    }

    public static String getApksDir() {
        return virtualOsRoot + apksDir;
    }

    public static String getSamsungDir() {
        return virtualOsRoot + samsungDir;
    }

    public static String getEmuiDir() {
        return virtualOsRoot + emuiDir;
    }

    public static String getOppoDir() {
        return virtualOsRoot + oppoDir;
    }

    public static String getVivoDir() {
        return virtualOsRoot + vivoDir;
    }

    public static String getGineDir(){
        return virtualOsRoot + gineDir;
    }

    public static String getHwThemesDir() {
        return hwThemesDir;
    }

    public static String getSamsungBuildDir() {
        return virtualOsRoot + samsungDir + buildDir;
    }

    public static String getOppoBuildDir(){
        return virtualOsRoot + oppoDir + buildDir;
    }
}
