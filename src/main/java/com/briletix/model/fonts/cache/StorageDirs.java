/*
 * Builds storage path strings for the app. Fixed roots sit under the external storage directory,
 * which is read once when the class loads. The Context-based methods choose a per-app folder from
 * the storage state. They use the app's external Documents folder when external storage is mounted
 * or not removable and that folder is available; otherwise they fall back to the internal files
 * directory. They only return a path and never create the directory.
 */
package com.briletix.model.fonts.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageDirs {

    public static final String externalStorage = Environment.getExternalStorageDirectory().getPath();
    /**
     * Other paths join this root with a slash-bounded segment. For example, getApksPath gives
     * externalStorage + "/VirtualOS/apks/".
     */
    protected static String virtualOsRoot = externalStorage + "/VirtualOS";
    protected static String apksDir = "/apks/";
    protected static String cacheDir = "/cache/";
    protected static String zipsDir = "/.zips/";
    protected static final String appDataDir = "appdata/";
    public static final int MAX_COUNT = 300;

    public static String getVirtualOsDir() {
        return virtualOsRoot;
    }

    public static String getApksPath(){
        return  virtualOsRoot + apksDir;
    }
    /**
     * 获取手机本地视频存储位置
     */
    public static String getSelectVideoDir(Context context) {
        // Example: with removable storage unmounted, the result is the internal files path plus
        // "/select_video".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()){
            if (context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!= null){
                return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator + "select_video";
            }else {
                return context.getFilesDir().getPath() + File.separator +"select_video";
            }
        }else {
            return context.getFilesDir().getPath() + File.separator +"select_video";
        }
    }

    /**
     * 返回本地计步数据存储路径
     */
    public static String getLocalStepCountDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())||
                !Environment.isExternalStorageRemovable()){
            // The SDK check guards DIRECTORY_DOCUMENTS, which exists only from KITKAT (API 19).
            // Older devices use the internal files directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT&&context.getExternalFilesDir
                    (Environment.DIRECTORY_DOCUMENTS)!= null){
               return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath()+ File
                       .separator + "loca_phonesteak_count";
            }else {
                return context.getFilesDir().getPath() + File.separator + "loca_phonesteak_count";
            }

        }else {
            return context.getFilesDir().getPath() + File.separator + "loca_phonesteak_count";
        }
    }


}
