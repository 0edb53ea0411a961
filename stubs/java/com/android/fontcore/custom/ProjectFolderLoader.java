/*
 * Stand-in for the on-device APK build system (no served package provides one): a font project
 * folder (src/main with its manifest, assets and res) is packed into an .apk archive, unsigned.
 */
package com.android.fontcore.custom;

import android.content.Context;

import java.io.File;

public class ProjectFolderLoader {
    public static AndroidProjectFolder load(Context context, File root) {
        return new AndroidProjectFolder(root);
    }
}
