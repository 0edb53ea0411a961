/*
 * The brand tests compare case-insensitively against both Build.BRAND and Build.MANUFACTURER. The
 * EMUI level is read from a hidden system property through reflection.
 */
package com.briletix.model.fonts.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells the phone's brand from the build properties, and the EMUI API level of Huawei phones.
 */
public class RomUtils {
    private static final RomUtils INSTANCE = new RomUtils();

    public static RomUtils getInstance() {
        return INSTANCE;
    }

    private static boolean brandIs(String... names) {
        for (String name : names) {
            // Matching either field is enough, so a phone whose brand and manufacturer differ
            // counts for both names; huawei and honor share one test.
            if (name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSamsung(Context context) {
        return brandIs("samsung");
    }

    public boolean isHuawei() {
        return brandIs("huawei", "honor");
    }

    public boolean isVivo() {
        return brandIs("vivo");
    }

    public boolean isOppo() {
        return brandIs("oppo");
    }

    public boolean isGionee() {
        return brandIs("gionee");
    }

    /** The value of ro.build.hw_emui_api_level, 0 where it is not set. */
    public static int getEmuiApiLevel() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            // SystemProperties.get(key, default) is called with the default 0. A missing class, a
            // refused call or a non-numeric value all end in the catch and give 0.
            return Integer.parseInt((String) get.invoke(null, "ro.build.hw_emui_api_level", "0"));
        } catch (Exception e) {
            return 0;
        }
    }
}
