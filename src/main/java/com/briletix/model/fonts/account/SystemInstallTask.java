/*
 * Installs the system class files by extracting a classes zip into system/classes under the app's
 * files directory on a background thread. doInBackground unzips the file given first, then treats
 * the install as failed unless system/classes/android.jar exists and is non-empty. The callback's
 * onError or onData is called from the background thread, not the main thread. Entries whose paths
 * resolve outside the target directory stop extraction.
 */
package com.briletix.model.fonts.account;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.android.fontcore.callback.ResultSubscriber;

import org.apache.commons.io.IOUtils;

/**
 * this class is object for install prepare android system.
 */
public class SystemInstallTask extends AsyncTask<File, String, Boolean> {
    private Context context;
    private ResultSubscriber installCallback;
    private Exception error = null;

    public SystemInstallTask(Context context, ResultSubscriber installCallback) {
        this.context = context;
        this.installCallback = installCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Only params[0] is used. Because unzip swallows its own exceptions, a broken or foreign
     * archive shows up here only as a missing or empty android.jar, which is then reported through
     * onError.
     */
    @Override
    protected Boolean doInBackground(File... params) {
        try {
            File classesFile = params[0];
            File targetFile = new File(context.getFilesDir(), "system" + File.separator + "classes");
            unzip(classesFile, targetFile);
            // verify that android.jar was extracted
            File androidJarFile = getAndroidJarFile(context);
            if (!androidJarFile.exists() || androidJarFile.length() <= 0) {
                throw new RuntimeException("Install failed, Not a classes.zip file");
            }
        } catch (Exception e) {
            installCallback.onError(e);
            e.printStackTrace();
            error = e;
            return false;
        }
        // onData receives null; the call itself signals success.
        installCallback.onData(null);
        publishProgress("System install complete!");
        return true;
    }

    /**
     * Also used by doInBackground, so the checked path is where unzip puts android.jar when the
     * archive holds it at its root.
     */
    public static File getAndroidJarFile(Context context) {
        return new File(context.getFilesDir(),
                "system" + File.separator + "classes" + File.separator + "android.jar");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

    /**
     * Any exception, including a rejected entry, ends the loop and is only printed, leaving the
     * entries already written in place.
     */
    public void unzip(File src, File dest) {
        try (ZipFile zipFile = new ZipFile(src)) {
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entryIn = e.nextElement();
                extractEntry(zipFile, entryIn, dest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With outDir /data/files/system/classes, an entry named ../x resolves to
     * /data/files/system/x, which lacks the prefix and is rejected. The trailing separator keeps a
     * sibling such as classes2 from passing the prefix check.
     */
    private void extractEntry(ZipFile zipFile, ZipEntry entryIn, File outDir) throws IOException {
        // reject entries that would be written outside outDir
        String outPath = outDir.getCanonicalPath() + File.separator;
        if (!new File(outDir, entryIn.getName()).getCanonicalPath().startsWith(outPath)) {
            throw new IOException("Bad zip entry " + entryIn.getName());
        }
        if (entryIn.isDirectory()) {
            File dirFile = new File(outDir, entryIn.getName());
            ensureDirectory(dirFile);
            return;
        }
        File file = new File(outDir, entryIn.getName());
        // Needed because a zip may list a file without a separate entry for its folder.
        if (!file.getParentFile().exists()) {
            ensureDirectory(file.getParentFile());
        }
        BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entryIn));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
        // Both streams are closed even when the copy fails.
        try {
            IOUtils.copy(inputStream, outputStream);
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * mkdirs returns false when the directory already exists, so the isDirectory check lets
     * existing folders pass and fails only when no directory is there.
     */
    private void ensureDirectory(File dir) {
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }
}
