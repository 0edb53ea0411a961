package com.android.fontcore.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips files, each at the top of the archive under its own name.
 */
public class FileZipper {
    private final String zipPath;

    public FileZipper(String zipPath) {
        this.zipPath = zipPath;
    }

    public boolean zip(String... files) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : files) {
                File file = new File(path);
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
