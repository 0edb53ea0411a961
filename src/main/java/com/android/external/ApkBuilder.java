package com.android.external;

import com.android.external.android.ApkPackager;
import com.android.fontcore.custom.AndroidProjectFolder;

import java.io.File;

public class ApkBuilder {

    /**
     * Runs the packager on the project folder and returns its unaligned apk.
     * @throws Exception
     */
    public static File buildUnalignedApk(AndroidProjectFolder projectFolder) throws Exception {
        ApkPackager.packageResources(projectFolder);

        return projectFolder.getApkUnaligned();
    }
}
