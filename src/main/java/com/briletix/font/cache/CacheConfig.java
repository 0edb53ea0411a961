/*
 * Builds app storage paths under the external storage path plus /VirtualOS, read once when the
 * class loads. For example, with storage at /storage/emulated/0 the download directory is
 * /storage/emulated/0/VirtualOS/apks/.
 */
package com.briletix.font.cache;

import android.os.Environment;

public class CacheConfig {
    protected static final String APP_CACHE_DIR = "appdata/"; //应用数据缓存目录
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath(); //SD卡目录

    protected static String sPath = SDCARD_PATH + "/VirtualOS";//app缓存根目录地址

    protected static String sApksPath = "/apks/";  //应用APK文件存放目录名

    protected static String sCachePath = "/cache/";  //应用数据缓存目录

    protected static String sZipPath = "/.zips/"; //解压缩目录名称
    public static final int CACHE_EXPIRED_TIME = 5 * 60;

    public CacheConfig() {

    }

    public static String getRootPath() {
        return sPath;
    }

    public static String getDownloadDir() {
        return sPath + sApksPath;
    }

}
