/*
 * Keeps the running Application in a static field set in onCreate, then starts the Bmob backend
 * with the build's key and starts FileDownloader. Device and build facts are served through static
 * getters, and every getter that touches app needs onCreate to have run first. Telephony reads
 * that need a permission fall back to an empty string when the permission is refused. The other
 * values come straight from Build, BuildConfig, the locale or the system services.
 */
package com.briletix.model.fonts;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.briletix.font.BuildConfig;
import com.liulishuo.filedownloader.FileDownloader;

import cn.bmob.v3.Bmob;

import java.util.Locale;

/**
 * The one Application of the program: starts the backend, the downloader and analytics, and
 * gives the device facts that the user and order tables record.
 */
public class FontsApplication extends Application {
    /** Where the pay-order server and the plugin archive are served; a setting, this machine by default. */
    public static final String SERVER = System.getProperty("font.server", "http://127.0.0.1:8765");
    /**
     * These links are built once when the class loads, so the font.server property must be set
     * before then to take effect here.
     */
    public static String HttpBase = SERVER + "/pay/alipay";
    public static String HttpBaseForwechat = SERVER + "/pay/wechat";
    public static String DownAndroidJarLink = SERVER + "/files/plugin.zip";

    private static FontsApplication app;

    public static FontsApplication getApp() {
        return app;
    }

    public static FontsApplication getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the static getters see this instance from here on.
        app = this;
        Bmob.initialize(this, BuildConfig.BMOB_APP_KEY);
        FileDownloader.setup(this);
    }

    /**
     * Two values from the current display metrics: the width, then the height, both in pixels.
     */
    public static int[] getWidthAndHeight() {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** This device's number: the Android id, or the build fingerprint where there is none. */
    public static String getDeviceNo() {
        // With no Android id, the fingerprint's hashCode in hex is used instead; a hashCode of -1,
        // for example, gives ffffffff.
        String id = getAndroidId();
        return id != null ? id : Integer.toHexString(Build.FINGERPRINT.hashCode());
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        // A SecurityException, as when the phone-state permission is not granted, gives an empty
        // string; getIMSI and getMobile do the same.
        try {
            return telephony().getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        try {
            return telephony().getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMobile() {
        try {
            return telephony().getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPhoneType() {
        // The phone type constant, written as a decimal string.
        return String.valueOf(telephony().getPhoneType());
    }

    public static String getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // NONE when no network is active; otherwise the system's name for the network type.
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getChannelName() {
        // The product flavor this build was made from.
        return BuildConfig.FLAVOR;
    }

    public static String getVersionCode() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCpuAbi() {
        // The first, preferred ABI, or an empty string if the list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBuildVersionIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getBootloader() {
        return Build.BOOTLOADER;
    }

    public static String getScreenDisplayID() {
        return Build.ID;
    }

    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getBuildHost() {
        return Build.HOST;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    @SuppressLint("HardwareIds")
    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getBuildTags() {
        return Build.TAGS;
    }

    public static String getBuildType() {
        return Build.TYPE;
    }

    public static String getWifiMacAddr() {
        return "";
    }
}
