/*
 * Builds storage path strings for app files. It provides fixed paths under a VirtualOS folder in
 * the external storage root, and per-Context paths that fall back to internal storage. getRootPath
 * and getDownloadDir concatenate static segments. getSelectVideoPath and getLocalStepCountPath use
 * the app's external Documents folder when external storage counts as available and that folder
 * resolves; otherwise they use getFilesDir, then append a fixed folder name. Only strings are
 * returned; no directory is created here.
 */
package com.briletix.model.fonts.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class CacheConfig {

    /**
     * sdcard下路径
     */
    public final static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * These segments are static and not final, so the getters always reflect the current values;
     * getDownloadDir gives "<root>/VirtualOS" + "/apks/" = "<root>/VirtualOS/apks/", with a
     * trailing slash.
     */
    protected static String sPath = SDCARD_PATH + "/VirtualOS";
    protected static String sApksPath = "/apks/";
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
        return sPath + sApksPath;
    }

    public static String getSelectVideoPath(Context context) {
        String ret = "";
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        // Mounted media counts as available. Otherwise storage counts as unavailable only if it is
        // removable, so non-removable storage in any other state is still treated as available.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
        } else if (Environment.isExternalStorageRemovable()) {
            mExternalStorageAvailable = false;
        } else {
            mExternalStorageAvailable = true;
        }
        if (!mExternalStorageAvailable) {
            ret = context.getFilesDir().getPath() + File.separator + "select_video";
        } else {
            // getExternalFilesDir returns null when shared storage is not ready, so the internal
            // files dir is used in that case.
            if (context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) != null) {
                ret = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator + "select_video";
            } else {
                ret = context.getFilesDir().getPath() + File.separator + "select_video";
            }
        }
        return ret;
    }

    public static String getLocalStepCountPath(Context context) {
        String ret = "";
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
        } else if (Environment.isExternalStorageRemovable()) {
            mExternalStorageAvailable = false;
        } else {
            mExternalStorageAvailable = true;
        }
        if (!mExternalStorageAvailable) {
            ret = context.getFilesDir().getPath() + File.separator + "loca_phonesteak_count";
        } else {
            // Environment.DIRECTORY_DOCUMENTS exists only from API 19, so older versions get the
            // internal files dir even with storage mounted; getSelectVideoPath has no such version
            // check.
            if (Build.VERSION.SDK_INT < 19) {
                ret = context.getFilesDir().getPath() + File.separator + "loca_phonesteak_count";
            } else if (context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) != null) {
                ret = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator + "loca_phonesteak_count";
            } else {
                ret = context.getFilesDir().getPath() + File.separator + "loca_phonesteak_count";
            }
        }
        return ret;
    }

}
