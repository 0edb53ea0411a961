/*
 * Holds fixed storage paths under the external storage root for downloads and built ttf files.
 * Each getter concatenates static segments: the root VirtualOS folder, then a named apks subfolder
 * (samsung, emui, oppo, vivo or gine). For Samsung and Oppo it then adds the .build/ folder, so
 * getOppoBuildTtfPath gives "<root>/VirtualOS/apks/oppo/.build/". The EMUI theme path stands apart
 * as "<root>/HWThemes/".
 */
package com.briletix.model.fonts.config;

import android.os.Environment;

public class CacheConfig {

    /**
     * sdcard下路径
     */
    public final static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Every download and build path starts from sPath; the fields are not final, so reassigning
     * one changes the result of each getter that uses it.
     */
    protected static String sPath = SDCARD_PATH + "/VirtualOS";
    /**
     * This path is absolute on its own and not under sPath, so getEmuiThemeDir returns it
     * unchanged.
     */
    protected static String sEmuiThemePath = SDCARD_PATH + "/HWThemes/";
    protected static String sApksPath = "/apks/";
    protected static String sSamsungApksPath = "/apks/samsung/";
    protected static String sEmuiApksPath = "/apks/emui/";
    protected static String sOppoApksPath = "/apks/oppo/";
    protected static String sVivoApksPath = "/apks/vivo/";
    protected static String sGineApksPath = "/apks/gine/";
    protected static String sCachePath = "/cache/";
    protected static String sZipPath = "/.zips/";

    /**
     * 缓存总路径
     */
    protected static final String APP_CACHE_DIR = "appdata/";

    /**
     * 缓存过期时间
     */
    public static final int CACHE_EXPIRED_TIME = 60 * 5;

    /**
     * 构建后ttf文件的路径
     */
    protected static final String BUILD_TTF_PATH = ".build/";

    /**
     * 获取缓存根路径
     *
     * @return
     */
    public static String getRootPath() {
        return sPath;
    }

    /**
     * 获取下载目录
     *
     * @return
     */
    public static String getDownloadDir() {
        // Each segment starts and ends with '/', so joining gives one separator between parts and
        // a trailing slash, e.g. "<root>/VirtualOS/apks/".
        return sPath + sApksPath;
    }

    /**
     * 获取三星下载目录
     *
     * @return
     */
    public static String getSamsungDownloadDir() {
        return sPath + sSamsungApksPath;
    }

    /**
     * 获取华为下载目录
     *
     * @return
     */
    public static String getEmuiDownloadDir() {
        return sPath + sEmuiApksPath;
    }

    /**
     * 获取oppo下载目录
     *
     * @return
     */
    public static String getOppoDownloadDir() {
        return sPath + sOppoApksPath;
    }

    /**
     * 获取vivo下载目录
     *
     * @return
     */
    public static String getVivoDownloadDir() {
        return sPath + sVivoApksPath;
    }

    /**
     * 获取gine下载目录
     *
     * @return
     */
    public static String getGineDownloadDir() {
        return sPath + sGineApksPath;
    }

    /**
     * 获取华为主题存放路径
     *
     * @return
     */
    public static String getEmuiThemeDir() {
        return sEmuiThemePath;
    }

    /**
     * 获取三星构建后ttf文件存放路径
     *
     * @return
     */
    public static String getSamsungBuildTtfPath() {
        // Reuses the Samsung apks segment, so built files sit in a dot-prefixed, hidden folder
        // inside that download directory.
        return sPath + sSamsungApksPath + BUILD_TTF_PATH;
    }

    /**
     * 获取Oppo构建后ttf文件存放路径
     *
     * @return
     */
    public static String getOppoBuildTtfPath() {
        return sPath + sOppoApksPath + BUILD_TTF_PATH;
    }

}
