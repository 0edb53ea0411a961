package com.briletix.font;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * One external storage folder for the whole test run, as a phone has one (the app keeps its paths
 * in static fields), emptied after each test.
 */
@Implements(Environment.class)
public class SdcardShadow extends ShadowEnvironment {
    private static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    @Implementation
    protected static File getExternalStorageDirectory() {
        SDCARD.mkdirs();
        return SDCARD;
    }

    @Resetter
    public static void reset() {
        ShadowEnvironment.reset();
        delete(SDCARD);
    }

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
