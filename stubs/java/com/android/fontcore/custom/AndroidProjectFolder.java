/*
 * Stand-in for the on-device APK build system (no served package provides one): a font project
 * folder (src/main with its manifest, assets and res) is packed into an .apk archive, unsigned.
 */
package com.android.fontcore.custom;

import android.content.Context;

import java.io.File;

public class AndroidProjectFolder {
    private final File root;

    public AndroidProjectFolder(File root) {
        this.root = root;
    }

    public File getSourceFolder() {
        return new File(root, "src/main");
    }

    public File getApkUnaligned() {
        return new File(root, "build/bin/" + root.getName() + "-unaligned.apk");
    }

    /** The stand-in signs nothing, so it needs no key store. */
    public void checkKeyStoreExits(Context context) {
    }
}
