/*
 * Installs a font by choosing a route for the device's ROM. Huawei, Vivo and Gionee pass the file
 * to FontThemeManager's export or check calls. Samsung and Oppo first need a plugin: it is
 * installed from an archive in the Download folder with SystemInstallTask, or downloaded first.
 * Once the plugin is present, a template from the app's assets is unpacked and FontThemeManager
 * replaces the font inside it. Other ROMs open display settings or the package installer. One
 * shared instance holds the two progress dialogs, and download events must be passed back to
 * onDownloadProgress, which installs the plugin when the download completes.
 */
package com.briletix.model.fonts.account;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bmob.v3.listener.BmobUpdateListener;
import cn.bmob.v3.update.BmobUpdateAgent;
import cn.bmob.v3.update.UpdateResponse;

import com.android.fontcore.R;
import com.android.fontcore.callback.ResultSubscriber;
import com.android.fontcore.callback.StatusListener;
import com.android.fontcore.theme.FontThemeManager;
import com.android.fontcore.utils.PluginUtils;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.ActionCallback;
import com.briletix.model.fonts.holder.FontItemHolder;
import com.briletix.model.fonts.paths.VirtualOsPaths;
import com.briletix.model.fonts.utils.PackageUtils;
import com.briletix.model.fonts.utils.RomUtils;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * One shared instance keeps both dialogs alive between calls, so a callback fired after one call
 * returns can still dismiss the dialog that call showed.
 */
public class FontInstaller {
    private static FontInstaller instance;
    /**
     * Shown while the plugin archive installs; both install callbacks set it to null, so the next
     * call builds a new dialog with that call's context.
     */
    private ProgressDialog installDialog;
    /**
     * Created by downloadPlugin; onDownloadProgress treats null as "no plugin download is being
     * tracked" and ignores events.
     */
    private ProgressDialog downloadDialog;

    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static FontInstaller getInstance() {
        if (instance == null)
            instance = new FontInstaller();
        return instance;
    }

    /**
     * 通过各个平台api安装字体
     */
    public void installFont(final Context context, FontTable fontTable, StatusListener callback) {
        // The ROM checks run in this order, so a device that matches more than one check takes the
        // first matching branch.
        if (RomUtils.getInstance().isHuawei()) {
            // EMUI API level 8 or lower uses the lite export, so level 8 goes to exportHwThemeLite
            // and level 9 goes to exportHwTheme.
            if (RomUtils.getEmuiApiLevel() <= 8) {
                FontThemeManager.getInstance().exportHwThemeLite(context, fontTable.getFile(), callback);
            } else {
                FontThemeManager.getInstance().exportHwTheme(context, fontTable.getFile(), callback);
            }
        } else if (RomUtils.getInstance().isVivo()) {
            FontThemeManager.getInstance().checkFontSupport(context, fontTable.getFile().getAbsolutePath(), fontTable.fontName, callback);
        } else if (RomUtils.getInstance().isGionee()) {
            FontThemeManager.getInstance().exportFontPackage(context, fontTable.getFile(), fontTable.fontName, callback);
        } else if (RomUtils.isSamsung(context) || RomUtils.getInstance().isOppo()) {
            // Without the plugin, this call only installs or fetches the plugin and does not touch
            // the font, so the user has to request the font again afterward.
            if (!PluginUtils.isPluginInstalled(context)) {
                // The same fixed path that onDownloadProgress installs from, so an archive left by
                // an earlier download is found here.
                final File mFile = new File(VirtualOsPaths.externalStorage + "/Download/classes.zip");
                if (mFile.exists()) {
                    // An existing dialog is shown again instead of a second one being created, so
                    // repeated taps do not stack dialogs.
                    if (installDialog == null) {
                        installDialog = new ProgressDialog(context);
                        installDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        installDialog.setMessage(context.getResources().getString(R.string.installing_plugin));
                        installDialog.setMax(100);
                        installDialog.setCanceledOnTouchOutside(false);
                        installDialog.show();
                    } else {
                        installDialog.show();
                    }
                    //安装插件
                    new SystemInstallTask(context, new ResultSubscriber() {
                        @Override
                        public void onData(Object object) {
                            if (installDialog != null && installDialog.isShowing()) {
                                installDialog.dismiss();
                            }
                            installDialog = null;
                            mFile.delete();
                        }

                        @Override
                        public void onMessage(String msg) {
                            if (installDialog != null && installDialog.isShowing()) {
                                installDialog.dismiss();
                            }
                            installDialog = null;
                        }

                        @Override
                        public void onFinished() {

                        }
                    }).execute(mFile);
                } else {
                    // TextUtils.isEmpty also returns true for null, so an unset link and an empty
                    // link both end in the toast.
                    if (FontsApplication.DownAndroidJarLink != null && !TextUtils.isEmpty(FontsApplication.DownAndroidJarLink)) {
                        downloadPlugin(context, FontsApplication.DownAndroidJarLink);
                    } else {
                        Toast.makeText(context, com.briletix.model.fonts.R.string.plug_not_esit, Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                // Oppo and Samsung unpack the template into different build directories.
                String path = RomUtils.getInstance().isOppo() ? VirtualOsPaths.getOppoBuildDir() : VirtualOsPaths.getSamsungBuildDir();
                final File mDemoFile = new File(path, "demo.zip");
                // The parent directory is created only when neither demo.zip nor its parent
                // exists.
                if (!mDemoFile.exists() && !mDemoFile.getParentFile().exists()) {
                    mDemoFile.getParentFile().mkdirs();
                }
                // demo.zip is deleted right after extraction, so on each call this check finds it
                // missing and the asset is copied and unpacked again over the earlier files.
                if (!mDemoFile.exists() || mDemoFile.length() == 0) {
                    copyAssetToFile(context, mDemoFile.getAbsolutePath(), "demo.zip");
                    extractZip(mDemoFile, mDemoFile.getParentFile());
                    mDemoFile.delete();
                }
                if (RomUtils.getInstance().isOppo()) {
                    // The first path is demo.zip's path without ".zip", that is "<buildDir>/demo",
                    // where archive entries named under demo/ land after extraction; the last
                    // argument is true only for Oppo.
                    FontThemeManager.getInstance().replaceFontInApk(context, mDemoFile.getAbsolutePath().replace(".zip", ""), fontTable.getFile().getAbsolutePath(), true);
                } else {
                    FontThemeManager.getInstance().replaceFontInApk(context, mDemoFile.getAbsolutePath().replace(".zip", ""), fontTable.getFile().getAbsolutePath(), false);

                }
            }
        } else {
            // Fonts on other ROMs are APK packages. If the package is already installed, display
            // settings open so the user can choose it; otherwise the system installer opens for
            // the APK file.
            if (PackageUtils.isOutsideInstalled(fontTable.getPackageName())) {
                Intent intent = new Intent();
                intent.setAction("android.settings.DISPLAY_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
            } else {
                Intent i = new Intent();
                i.setAction(android.content.Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(fontTable.getFile()), "application/vnd.android.package-archive");
                context.startActivity(i);
            }
        }
    }

    /**
     * 通过各个平台api安装字体文件
     */
    public void installFile(final Context context, final File fontFile, StatusListener callback) {
        if (RomUtils.getInstance().isHuawei()) {
            if (RomUtils.getEmuiApiLevel() <= 8) {
                FontThemeManager.getInstance().exportHwThemeLite(context, fontFile, callback);
            } else {
                FontThemeManager.getInstance().exportHwTheme(context, fontFile, callback);
            }
        } else if (RomUtils.getInstance().isVivo()) {
            // The font name comes from the file name, so "Roboto.ttf" becomes "Roboto"; replace
            // removes every ".ttf" in the name, not only the suffix.
            FontThemeManager.getInstance().checkFontSupport(context, fontFile.getAbsolutePath(), fontFile.getName().replace(".ttf", ""), callback);
        } else if (RomUtils.getInstance().isGionee()) {
            FontThemeManager.getInstance().exportFontPackage(context, fontFile, fontFile.getName().replace(".ttf", ""), callback);
        } else if (RomUtils.isSamsung(context) || RomUtils.getInstance().isOppo()) {
            if (!PluginUtils.isPluginInstalled(context)) {
                final File mFile = new File(VirtualOsPaths.externalStorage + "/Download/classes.zip");
                if (mFile.exists()) {
                    if (installDialog == null) {
                        installDialog = new ProgressDialog(context);
                        installDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        installDialog.setMessage(context.getResources().getString(R.string.installing_plugin));
                        installDialog.setMax(100);
                        installDialog.setCanceledOnTouchOutside(false);
                        installDialog.show();
                    } else {
                        installDialog.show();
                    }
                    //安装插件
                    new SystemInstallTask(context, new ResultSubscriber() {
                        @Override
                        public void onData(Object object) {
                            if (installDialog != null && installDialog.isShowing()) {
                                installDialog.dismiss();
                            }
                            installDialog = null;
                            mFile.delete();
                        }

                        @Override
                        public void onMessage(String msg) {
                            if (installDialog != null && installDialog.isShowing()) {
                                installDialog.dismiss();
                            }
                            installDialog = null;
                        }

                        @Override
                        public void onFinished() {

                        }
                    }).execute(mFile);
                } else {
                    if (FontsApplication.DownAndroidJarLink != null && !TextUtils.isEmpty(FontsApplication.DownAndroidJarLink)) {
                        downloadPlugin(context, FontsApplication.DownAndroidJarLink);
                    } else {
                        Toast.makeText(context, com.briletix.model.fonts.R.string.plug_not_esit, Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                String path = RomUtils.getInstance().isOppo() ? VirtualOsPaths.getOppoBuildDir() : VirtualOsPaths.getSamsungBuildDir();
                final File mDemoFile = new File(path, "demo.zip");
                if (!mDemoFile.exists() && !mDemoFile.getParentFile().exists()) {
                    mDemoFile.getParentFile().mkdirs();
                }
                if (!mDemoFile.exists() || mDemoFile.length() == 0) {
                    copyAssetToFile(context, mDemoFile.getAbsolutePath(), "demo.zip");
                    extractZip(mDemoFile, mDemoFile.getParentFile());
                    mDemoFile.delete();
                }
                // The Oppo check is passed straight through as the last argument, the same result
                // as installFont's two branches.
                FontThemeManager.getInstance().replaceFontInApk(context, mDemoFile.getAbsolutePath().replace(".zip", ""), fontFile.getAbsolutePath(), RomUtils.getInstance().isOppo());
            }
        } else {
            // A bare font file has no package to install, so other ROMs get a "not supported"
            // toast instead of the installer.
            Toast.makeText(context, com.briletix.model.fonts.R.string.not_support_yet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检测更新后的回调
     *
     * @param callback ActionCallback动作回调
     */
    public void checkUpdate(final Context context, final ActionCallback callback) {
        // The listener is registered on BmobUpdateAgent before update is called so that it
        // receives this check's result; status 0 calls onFinish and any other status calls
        // onStart.
        BmobUpdateAgent.setUpdateListener(new BmobUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                if (updateStatus == 0) {
                    callback.onFinish();
                } else {
                    callback.onStart();
                }
            }
        });
        // The update check also runs on mobile data, not only on Wi-Fi.
        BmobUpdateAgent.setUpdateOnlyWifi(false);
        BmobUpdateAgent.update(context);
    }

    /**
     * 跳转到三星字体预览界面
     */
    public static void openFontPreview(final Context context) {
        // Targets the settings FontPreview activity by explicit component name.
        ComponentName mComponentName = new ComponentName("com.android.settings", "com.android.settings.FontPreview");
        Intent mIntent = new Intent();
        mIntent.setComponent(mComponentName);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.resolveActivity(context.getPackageManager());
        // The activity starts only if at least one activity matches, which avoids
        // ActivityNotFoundException; otherwise a toast tells the user.
        if (context.getPackageManager().queryIntentActivities(mIntent, 0).size() > 0) {
            context.startActivity(mIntent);
        } else {
            Toast.makeText(context, com.briletix.model.fonts.R.string.samsung_jump_alert, Toast.LENGTH_LONG).show();
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. The second toast appears 3000 ms later whether or
        // not the preview opened.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, com.briletix.model.fonts.R.string.samsung_change_alert, Toast.LENGTH_LONG).show();
            }
        }, 3000);
    }

    /**
     * 打开字体APK的安装界面
     */
    public void openApkInstaller(final Context context, FontTable fontTable) {
        // Builds the same install intent as installFont's fallback for an APK that is not yet
        // installed.
        Intent i = new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(fontTable.getFile()), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * Only shows the dialog and starts the download. Progress and completion arrive later through
     * onDownloadProgress, which the download listener must call.
     */
    public void downloadPlugin(final Context context, String url) {
        if (downloadDialog == null) {
            downloadDialog = new ProgressDialog(context);
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadDialog.setMessage(context.getResources().getString(R.string.downloading_plugin));
            downloadDialog.setMax(100);
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.show();
        } else {
            downloadDialog.show();
        }
        FontDownloadHelper.getInstance().startPluginDownload(context, url);
    }

    public void onDownloadProgress(final Context context, FontItemHolder holder) {
        // Events that carry a FontTable belong to font downloads. Only events without one are
        // handled, and only while a download dialog exists.
        if (downloadDialog != null && holder.getFontTable() == null) {
            switch (holder.getEventType()) {
                // On error the dialog is dismissed and cleared, so later events for this download
                // are ignored and the next downloadPlugin call creates a new dialog.
                case FileDownloadStatus.error:
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    break;
                case FileDownloadStatus.completed:
                // Both completion statuses keep the download dialog open, change its text to the
                // installing message, and install the archive from the fixed Download path.
                case FileDownloadStatus.blockComplete:
                    downloadDialog.setMessage(context.getResources().getString(R.string.installing_plugin));
                    final File mFile = new File(VirtualOsPaths.externalStorage + "/Download/classes.zip");
                    new SystemInstallTask(context, new ResultSubscriber() {
                        @Override
                        public void onData(Object object) {
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                            }
                            downloadDialog = null;
                            // After a successful install the archive is deleted, matching the
                            // install path in installFont.
                            mFile.delete();
                        }

                        @Override
                        public void onMessage(String msg) {
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                            }
                            downloadDialog = null;
                        }

                        @Override
                        public void onFinished() {

                        }
                    }).execute(mFile);
                    break;
                case FileDownloadStatus.progress:
                    // holder.progress is a string parsed as an int; the dialog's maximum is 100,
                    // so a value of "42" shows 42 of 100. A value that is not a number throws
                    // NumberFormatException.
                    int progress = Integer.parseInt(holder.progress);
                    downloadDialog.setProgress(progress);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将Asset文件拷贝到指定文件
     */
    public static void copyAssetToFile(Context context, String distPath, String fileName) {
        // Errors are only printed and never reported to the caller. If the asset cannot be opened,
        // the destination file has already been created and stays empty.
        InputStream mInputStream = null;
        OutputStream mOutputStream = null;
        try {
            mOutputStream = new FileOutputStream(distPath);
            mInputStream = context.getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the len bytes actually read.
            int len = mInputStream.read(buffer);
            while (len > 0) {
                mOutputStream.write(buffer, 0, len);
                len = mInputStream.read(buffer);
            }
            mOutputStream.flush();
        } catch (IOException mIOException) {
            mIOException.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            if (mInputStream != null)
                try {
                    mInputStream.close();
                } catch (IOException mIOException) {
                    mIOException.printStackTrace();
                }
            if (mOutputStream != null)
                try {
                    mOutputStream.close();
                } catch (IOException mIOException) {
                    mIOException.printStackTrace();
                }
        }
    }

    /**
     * Each entry is extracted relative to destinationDirectory. Any exception is printed and stops
     * the loop, so entries extracted before the failure stay on disk and later ones are skipped.
     */
    public void extractZip(File path, File destinationDirectory) {
        try {
            final ZipFile mZipFile = new ZipFile(path);
            final Enumeration<? extends ZipEntry> entriesEnum = mZipFile.entries();
            while (entriesEnum.hasMoreElements())
                extractEntry(mZipFile, entriesEnum.nextElement(), destinationDirectory);
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    private void extractEntry(ZipFile file, ZipEntry entry, File parent) throws IOException {
        // Directory entries only create directories; file entries are copied.
        if (entry.isDirectory()) {
            ensureDirectory(new File(parent, entry.getName()));

        } else {
            final File target = new File(parent, entry.getName());
            // The parent directory is created even when the archive has no separate directory
            // entry for it.
            if (!target.getParentFile().exists())
                ensureDirectory(target.getParentFile());
            final BufferedInputStream mBufferedInputStream = new BufferedInputStream(file.getInputStream(entry));
            final BufferedOutputStream mBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(target));
            try {
                // IOUtils.copy streams the whole entry; the finally block closes both streams even
                // if the copy throws, so the IOException still reaches extractZip.
                IOUtils.copy(mBufferedInputStream, mBufferedOutputStream);
            } finally {
                mBufferedOutputStream.close();
                mBufferedInputStream.close();
            }
        }
    }

    /**
     * mkdirs returns false when the directory already exists, so isDirectory separates that case
     * from a real failure. The RuntimeException is caught by extractZip's catch on Exception.
     */
    private void ensureDirectory(File target) {
        if (!target.mkdirs() && !target.isDirectory())
            throw new RuntimeException("Can not create dir " + target);
    }

    /**
     * Only FontThemeManager is released; the two dialogs held by this instance are left as they
     * are.
     */
    public void cancel() {
        FontThemeManager.getInstance().release();
    }

}
