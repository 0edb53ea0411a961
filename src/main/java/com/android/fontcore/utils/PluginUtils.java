package com.android.fontcore.utils;

import android.content.Context;

import com.briletix.model.fonts.account.SystemInstallTask;

/**
 * Whether the font plugin (android.jar of the classes.zip archive) is installed.
 */
public class PluginUtils {

    public static boolean isPluginInstalled(Context context) {
        java.io.File jar = SystemInstallTask.getAndroidJarFile(context);
        return jar.exists() && jar.length() > 0;
    }
}
