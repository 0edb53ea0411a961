package com.android.fontcore.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips what a folder holds, with paths relative to the folder.
 */
public class FolderZipper {
    private final String zipPath;

    public FolderZipper(String zipPath) {
        this.zipPath = zipPath;
    }

    public boolean zip(String folder) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            add(out, new File(folder), "");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void add(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                add(out, child, prefix + child.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + child.getName()));
                out.write(Files.readAllBytes(child.toPath()));
                out.closeEntry();
            }
        }
    }
}
