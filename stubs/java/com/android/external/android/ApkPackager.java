/*
 * Stand-in for the on-device APK build system (no served package provides one): a font project
 * folder (src/main with its manifest, assets and res) is packed into an .apk archive, unsigned.
 */
package com.android.external.android;

import com.android.fontcore.custom.AndroidProjectFolder;
import com.android.io.FolderWrapper;
import com.android.manifest.ManifestParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApkPackager {

    /** Packs the manifest, assets/ and res/ of src/main into the project's unaligned apk. */
    public static void packageResources(AndroidProjectFolder project) throws Exception {
        File source = project.getSourceFolder();
        if (ManifestParser.getPackageNameOf(new FolderWrapper(source)) == null) {
            throw new IOException("no AndroidManifest.xml in " + source);
        }
        File apk = project.getApkUnaligned();
        apk.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            add(out, new File(source, "AndroidManifest.xml"), "AndroidManifest.xml");
            add(out, new File(source, "assets"), "assets");
            add(out, new File(source, "res"), "res");
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(out, child, name + "/" + child.getName());
            }
        } else if (file.isFile()) {
            out.putNextEntry(new ZipEntry(name));
            out.write(Files.readAllBytes(file.toPath()));
            out.closeEntry();
        }
    }
}
