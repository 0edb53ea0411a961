/*
 * Runs the extraction on an AsyncTask worker thread: doInBackground unpacks its first File
 * argument into files/system/classes under the app's files directory. It then counts a non-empty
 * android.jar there as proof of success. The outcome goes to the ResultSubscriber from that worker
 * thread, as onError with the exception or onData(null), and the task's Boolean result matches it.
 */
package com.briletix.model.fonts.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.android.fontcore.callback.ResultSubscriber;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Extracts a classes.zip archive into files/system/classes and reports the outcome through
 * ResultSubscriber.
 */
public class InstallTask extends AsyncTask<File, String, Boolean> {

    private Context context;
    /**
     * Holds the failure caught in doInBackground and stays null after a successful run.
     */
    private Exception error = null;
    private ResultSubscriber installCallback;

    public InstallTask(Context context, ResultSubscriber installCallback) {
        this.context = context;
        this.installCallback = installCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(File... params) {
        // unzipArchive catches and prints its own exceptions, so a bad archive or a rejected entry
        // never reaches this catch; the android.jar check below is what turns such failures into
        // an error.
        try {
            //Unzip classes.zip
            unzipArchive(params[0], new File(context.getFilesDir(), "system" + File.separator + "classes"));
            File classpathFile = getClasspathFile(context);
            // A missing file and a zero-length file both count as failure, for example an archive
            // that unpacked without android.jar at its root.
            if (!classpathFile.exists() || classpathFile.length() <= 0) {
                throw new RuntimeException("Install failed, Not a classes.zip file");
            }
        } catch (Exception e) {
            // Runs on the worker thread, before onPostExecute receives false.
            installCallback.onError(e);
            e.printStackTrace();
            error = e;
            return false;
        }
        // Success is reported with a null payload.
        installCallback.onData(null);
        publishProgress("System install complete!");
        return true;
    }

    /**
     * Static so other code can find the installed android.jar without running the task; the path
     * sits inside the directory that doInBackground extracts into.
     */
    public static File getClasspathFile(Context context) {
        return new File(context.getFilesDir(), "system" + File.separator + "classes" + File.separator + "android.jar");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
    }

    /**
     * unzip zip
     *
     * @param archive
     *          a zip archive.
     * @param destDir
     *          a destination directory.
     */
    public void unzipArchive(File archive, File destDir) {
        // Entries are extracted in archive order; the first entry that throws ends the loop and
        // leaves the files already written in place.
        try (ZipFile zipfile = new ZipFile(archive)) {
            for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e.hasMoreElements();) {
                unzipEntry(zipfile, e.nextElement(), destDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For destDir /f/system/classes, an entry "../x" resolves to /f/system/x and is refused; the
     * appended separator also refuses /f/system/classes2/x, which shares the prefix but not the
     * slash.
     */
    private void unzipEntry(ZipFile zipfile, ZipEntry entry, File destDir) throws IOException {
        // reject entries that would be written outside the destination directory
        if (!new File(destDir, entry.getName()).getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entry.getName());
        }
        if (entry.isDirectory()) {
            createDir(new File(destDir, entry.getName()));
            return;
        }
        File outfile = new File(destDir, entry.getName());
        // Parent directories are created on demand because an archive can list files without
        // separate directory entries.
        if (!outfile.getParentFile().exists()) {
            createDir(outfile.getParentFile());
        }
        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outfile));
        try {
            IOUtils.copy(inputStream, outputStream);
        } finally {
            // The output is closed first so its buffered bytes reach the file; the finally block
            // closes both streams even when the copy throws.
            outputStream.close();
            inputStream.close();
        }
    }

    private void createDir(File dir) {
        // mkdirs returns false when the directory already exists, so isDirectory tells that case
        // apart from a real failure.
        if (!dir.mkdirs() && !dir.isDirectory()){
            throw new RuntimeException("Can not create dir " + dir);
        }
    }
}
