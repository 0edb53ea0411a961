package com.android.fontcore.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies and deletes the files of a font theme.
 */
public class FileUtils {

    /** Copies src to dest, making dest's folder; false when src cannot be copied. */
    public static boolean copyFile(String src, String dest) {
        File target = new File(dest);
        target.getParentFile().mkdirs();
        try {
            Files.copy(new File(src).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        dir.delete();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deletePath(String path) {
        deleteDirectory(new File(path));
    }
}
