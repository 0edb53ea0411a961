/*
 * Wraps android.util.Log so every message is prefixed with the thread name and the caller's file,
 * line and method, as in "main (MainActivity.java:42).onCreate: msg". Level, tag and the on/off
 * switch are static and shared by all callers.
 */
package com.briletix.font.util;

import android.util.Log;

/**
 * Description: 统一下日志打印
 */
public class Logger {
    /**
     * Passed straight to Log.println as the priority, so every message logs at error level unless
     * changed.
     */
    private static int level = Log.ERROR;
    private static String tag = "print";
    private static boolean enabled = true;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void logMessage(String msg) {
        printLog(level, tag,msg);

    }

    public static void logWithTag(String tag, String msg) {
        printLog(level, tag, msg);
    }
    public static void logWithLevel(int level, String msg) {
        printLog(level, tag, msg);
    }

    public static void logWithLevelAndTag(int level, String tag, String msg) {
        printLog(level, tag, msg);
    }

    private static void printLog(int level, String tag, String msg) {
        // When disabled, nothing is built or logged, including the stack trace.
        if (!enabled)
            return;

        Log.println(level, tag, Thread.currentThread().getName() + " " + callerLocation() + " " + msg);
    }

    private static String callerLocation() {
        StringBuffer sb = new StringBuffer();
        Exception e = new Exception();

        StackTraceElement[] ste = e.getStackTrace();
        // Index 3 skips callerLocation, printLog and the public log method, so each caller must
        // reach printLog through exactly one public wrapper; an extra layer would report the wrong
        // frame.
        StackTraceElement caller = ste[3];
        String fname = caller.getFileName();
        int lineno = caller.getLineNumber();

        sb.append("(");
        sb.append(fname);
        sb.append(":");
        sb.append(lineno);
        sb.append(").");

        sb.append(caller.getMethodName());
        sb.append(":");
        return sb.toString();
    }

}
