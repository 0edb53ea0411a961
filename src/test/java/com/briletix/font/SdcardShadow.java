/*
 * Points Environment.getExternalStorageDirectory at one folder under target for every test. A
 * JUnit run listener deletes that folder, contents and all, as each test starts, so no test sees
 * files another test left behind. The getter recreates the folder on every call, so code that runs
 * after the wipe still finds it.
 */
package com.briletix.font;

import android.os.Environment;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * One external storage folder for the whole test run, as a phone has one (the app keeps its paths
 * in static fields); the listener below empties it before each test.
 */
@Implements(Environment.class)
public class SdcardShadow extends ShadowEnvironment {
    static final File SDCARD = new File("target/sdcard");

    @Implementation
    protected static File getExternalStorageDirectory() {
        SDCARD.mkdirs();
        return SDCARD;
    }

    /** Empties the folder before each test (surefire's listener). */
    public static class Cleaner extends RunListener {
        @Override
        public void testStarted(Description description) {
            delete(SDCARD);
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that is not empty. listFiles
     * returns null for a plain file or a missing path, and that ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
