/*
 * Answers package questions through the application object from FontsApplication.getApp(), and
 * keeps a one-way flag in the SharedPreferencesUtils "config" store that records whether the
 * online font order has been synced.
 */
package com.briletix.model.fonts.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.briletix.model.fonts.FontsApplication;

public class PackageUtils {

    /**
     * 检查是否安装第三方包
     */
    public static boolean isOutsideInstalled(String packageName) {

        boolean installed = false;
        try {
            // Flags 0 asks for basic info only; an unknown package throws NameNotFoundException,
            // which is swallowed, so the result stays false.
            ApplicationInfo info = FontsApplication.getApp().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            if (info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return installed;
    }

    /**
     * 获取主包名称
     */
    public static String getHostPkg() {
        return FontsApplication.getApp().getPackageName();
    }

    /**
     * 设置是否同步过线上字体排序
     */
    public static void setSyncOnlineFontOrder(Context context) {
        // The flag is only ever set to true here; only SharedPreferencesUtils.remove with this key
        // would clear it.
        SharedPreferencesUtils.setBoolean(context, "sync_online_fontorder", true);
    }

    /**
     * 是否同步过线上字体排序
     */
    public static boolean hasSyncOnlineFontOrder(Context context) {
        // Reads false until setSyncOnlineFontOrder has run at least once.
        return SharedPreferencesUtils.getBoolean(context, "sync_online_fontorder", false);
    }



}
