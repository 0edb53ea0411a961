/*
 * Typed wrappers over one private SharedPreferences file named "config". Each setter opens it,
 * writes one key and commits with apply(). Each getter reads one key with a default: 0, "" or
 * false in the two-argument forms, and the caller's value in the three-argument forms. Every call
 * looks the file up again from the passed Context, so all callers in the app share one set of
 * values.
 */
package com.briletix.model.fonts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreferences管理帮助类
 */

public class SharedPreferencesUtils {

    public static void setInt(Context context, String keyName, int keyValue) {
        SharedPreferences sp = context
                .getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(keyName, keyValue);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value, but no success result is returned.
        editor.apply();
    }

    public static void setLong(Context context, String keyName, long keyValue) {
        SharedPreferences sp = context
                .getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(keyName, keyValue);
        // Stored as a long, so reading it back with getInt would throw ClassCastException.
        editor.apply();
    }

    public static void setString(Context context, String keyName,
                                 String keyValue) {
        SharedPreferences sp = context
                .getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(keyName, keyValue);
        editor.apply();
    }

    public static void setBoolean(Context context, String keyName,
                                  boolean keyValue) {
        SharedPreferences sp = context
                .getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(keyName, keyValue);
        editor.apply();
    }

    public static int getInt(Context context, String keyName) {
        SharedPreferences sp = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        // An absent key and a stored 0 look the same here; use the overload with a distinct
        // default to tell them apart.
        return sp.getInt(keyName, 0);
    }

    public static int getInt(Context context, String keyName, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        return sp.getInt(keyName, defValue);
    }

    public static long getLong(Context context, String keyName) {
        SharedPreferences sp = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        return sp.getLong(keyName, 0);
    }

    public static long getLong(Context context, String keyName, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        return sp.getLong(keyName, defValue);
    }

    public static String getString(Context context, String keyName) {
        SharedPreferences sp = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        // A missing key reads as the empty string, not null.
        return sp.getString(keyName, "");
    }

    public static String getString(Context context, String keyName,
                                   String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        return sp.getString(keyName, defValue);
    }

    public static Boolean getBoolean(Context context, String keyName) {
        SharedPreferences sp = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        // The primitive result is autoboxed, so this never returns null.
        return sp.getBoolean(keyName, false);
    }

    public static Boolean getBoolean(Context context, String keyName,
                                     boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        // The caller's default applies only when the key is absent, not when it holds false.
        return sp.getBoolean(keyName, defValue);
    }

    public static void remove(Context context, String keyName) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Removing an absent key has no effect; afterwards each getter returns its default for
        // this key.
        editor.remove(keyName);
        editor.apply();
    }
}
