/*
 * Stand-in for the on-device APK build system (no served package provides one): a font project
 * folder (src/main with its manifest, assets and res) is packed into an .apk archive, unsigned.
 */
package com.android.fontcore.custom;

import android.os.AsyncTask;

import com.android.external.ApkBuilder;

import java.io.File;

public class ApkBuildTask extends AsyncTask<AndroidProjectFolder, Void, Object> {
    private final BuildCallback callback;

    public interface BuildCallback {
        void onStart();

        void onSuccess(File outputFile);

        void onError(Exception e);
    }

    public ApkBuildTask(BuildCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Object doInBackground(AndroidProjectFolder... folders) {
        try {
            return ApkBuilder.buildUnalignedApk(folders[0]);
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof File) {
            callback.onSuccess((File) result);
        } else {
            callback.onError((Exception) result);
        }
    }
}
