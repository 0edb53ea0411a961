/*
 * Applies font files on the device by picking a ROM-specific FontCore call from RomUtils checks.
 * It also manages the plugin that the isSamsung and isOppo branches need before they can apply
 * anything. When that plugin is missing, useFont either installs a classes.zip already in the
 * Download folder or starts its download through ApkDataManager. onEventMainThread then follows
 * the download's SyncDownloadEvent updates on mDownloadDialog and installs the zip when it ends.
 * Both dialogs are shared singleton state, created on demand and set back to null after an install
 * reports back; the class also wraps update checks, APK installs and asset copying and unpacking.
 */
package com.briletix.model.fonts.manager;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bmob.v3.listener.BmobUpdateListener;
import cn.bmob.v3.update.BmobUpdateAgent;
import cn.bmob.v3.update.UpdateResponse;

import com.android.fontcore.R;
import com.android.fontcore.callback.ScanCallback;
import com.android.fontcore.callback.UseFontCallback;
import com.android.fontcore.core.FontCore;
import com.android.fontcore.utils.FileUtil;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.CheckUpdateCallback;
import com.briletix.model.fonts.config.CacheConfig;
import com.briletix.model.fonts.event.SyncDownloadEvent;
import com.briletix.model.fonts.utils.RomUtils;
import com.briletix.model.fonts.utils.PackageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class FontManager {


    /**
     * Created on the first getInstance call and kept for the process; the dialogs below live on
     * this one instance, so every caller shares them.
     */
    private static FontManager mFontManager;
    /**
     * Built with the first context that needs it and reused while non-null. Both InstallTask
     * callbacks set it back to null, so the next plugin install builds a new dialog.
     */
    private ProgressDialog mInstallPluginDialog;
    /**
     * Also acts as a gate: onEventMainThread ignores every event while this is null, so download
     * updates reach the UI only after downloadAndroidJar has created it.
     */
    private ProgressDialog mDownloadDialog;

    public static FontManager getInstance() {
        if (mFontManager == null) {
            mFontManager = new FontManager();
        }
        return mFontManager;

    }


    /**
     * 数据来源于网络
     *
     * @param context
     * @param table
     * @param callback
     */
    public void useFont(Context context, FontTable table, final UseFontCallback callback) {
        // The ROM checks run in this order and the first match wins. isSamsung and isOppo share
        // one branch, and any other ROM falls through to the APK install path.
        if (RomUtils.getInstance().isHuawei()) {
            // Level 8 or lower takes applyOriginalHuaweiFont and anything higher takes
            // applyNewHuaweiFont, so level 8 uses the original call and level 9 the new one.
            if (RomUtils.getEmuiApiLevel() <= 8) {
                FontCore.getInstancre().applyOriginalHuaweiFont(context, table.getFile(), callback);
            } else {
                FontCore.getInstancre().applyNewHuaweiFont(context, table.getFile(), callback);
            }
        } else if (RomUtils.getInstance().isVivo()) {
            FontCore.getInstancre().applyVivoFont(context, table.getFile().getAbsolutePath(), table.fontName, callback);
        } else if (RomUtils.getInstance().isGionee()) {
            FontCore.getInstancre().applyAmigoFont(context, table.getFile(), table.fontName, callback);
        } else if (RomUtils.isSamsung(context) || RomUtils.getInstance().isOppo()) {
            // Without the system plugin the font is never applied in this call. The method only
            // installs or downloads the plugin and returns, so the user has to apply the font
            // again afterwards.
            if (!FileUtil.systemInstalled(context)) {

                final File pluginFile = new File(CacheConfig.SDCARD_PATH + "/Download/classes.zip");
                if (pluginFile.exists()) {
                    if (mInstallPluginDialog == null) {
                        mInstallPluginDialog = new ProgressDialog(context);
                        mInstallPluginDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mInstallPluginDialog.setMessage(context.getResources().getString(R.string.installing_plugin));
                        mInstallPluginDialog.setMax(100);
                        mInstallPluginDialog.setCanceledOnTouchOutside(false);
                        mInstallPluginDialog.show();
                    } else {
                        mInstallPluginDialog.show();
                    }
                    // On success the dialog is closed and classes.zip deleted, so later calls no
                    // longer take this path. On failure the zip is kept, so the next call tries
                    // the install again.
                    new InstallTask(context, new ScanCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (mInstallPluginDialog != null && mInstallPluginDialog.isShowing())
                                mInstallPluginDialog.dismiss();
                            mInstallPluginDialog = null;
                            pluginFile.delete();
                        }

                        @Override
                        public void onFailure(String message) {
                            if (mInstallPluginDialog != null && mInstallPluginDialog.isShowing())
                                mInstallPluginDialog.dismiss();
                            mInstallPluginDialog = null;
                        }

                        @Override
                        public void onFinish() {

                        }
                    }).execute(pluginFile);

                } else {
                    // With no local zip, the plugin is downloaded when DownAndroidJarLink is
                    // non-empty, and onEventMainThread installs it once the download sends event
                    // type -4, -3 or 4. Otherwise only a toast is shown.
                    if (FontsApplication.DownAndroidJarLink != null && !TextUtils.isEmpty(FontsApplication.DownAndroidJarLink)) {
                        downloadAndroidJar(context, FontsApplication.DownAndroidJarLink);
                    } else {
                        Toast.makeText(context, com.briletix.model.fonts.R.string.plug_not_esit, Toast.LENGTH_SHORT).show();
                    }

                }
                return;
            }
            // The plugin's build files live in a ROM-specific directory, and demo.zip is their
            // packed form copied from the app's assets.
            File temp = new File(RomUtils.getInstance().isOppo() ? CacheConfig.getOppoBuildTtfPath() : CacheConfig.getSamsungBuildTtfPath(), "demo.zip");
            // mkdirs runs only when neither the zip nor its directory exists, so the copy below
            // has a directory to write into.
            if (!temp.exists() && !temp.getParentFile().exists()) {
                temp.getParentFile().mkdirs();
            }
            // A missing or zero-length zip is copied from assets, unpacked into its own directory
            // and then deleted. Because the zip is removed afterwards, this condition holds again
            // on the next call, so the asset is copied and unpacked each time.
            if (!temp.exists() || temp.length() == 0) {
                copyModelToSD(context, temp.getAbsolutePath(), "demo.zip");

                File parentFile = temp.getParentFile();
                unzipArchive(temp, parentFile);
                temp.delete();
            }
            // The unpacked directory is the zip path with ".zip" removed, so .../demo.zip becomes
            // .../demo. String.replace removes every ".zip" in the path, not just the suffix.
            FontCore.getInstancre().applyApkFont(context, temp.getAbsolutePath().replace(".zip", ""), table.getFile().getAbsolutePath(), RomUtils.getInstance().isOppo());
        } else {
            // Other ROMs get no direct apply. If the font's package is already installed, the
            // display settings screen opens so the user can pick it; otherwise the system
            // installer starts on the font's APK file.
            if (PackageUtils.isOutsideInstalled(table.getPackageName())) {
                Intent intent = new Intent();
                intent.setAction("android.settings.DISPLAY_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                context.startActivity(intent);

            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(table.getFile()), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }

    }


    /**
     * 数据来源与本地
     *
     * @param context
     * @param file
     */
    public void useFont(Context context, File file, final UseFontCallback callback) {
        // Same dispatch as the FontTable variant, except the display name comes from the file
        // name. ROMs outside the handled branches only get a toast instead of the APK path.
        if (RomUtils.getInstance().isHuawei()) {
            if (RomUtils.getEmuiApiLevel() <= 8) {
                FontCore.getInstancre().applyOriginalHuaweiFont(context, file, callback);
            } else {
                FontCore.getInstancre().applyNewHuaweiFont(context, file, callback);
            }
        } else if (RomUtils.getInstance().isVivo()) {
            // The display name is the file name with ".ttf" removed, so Sans.ttf is passed as
            // Sans.
            FontCore.getInstancre().applyVivoFont(context, file.getAbsolutePath(), file.getName().replace(".ttf", ""), callback);
        } else if (RomUtils.getInstance().isGionee()) {
            FontCore.getInstancre().applyAmigoFont(context, file, file.getName().replace(".ttf", ""), callback);
        } else if (RomUtils.isSamsung(context) || RomUtils.getInstance().isOppo()) {
            if (!FileUtil.systemInstalled(context)) {

                final File pluginFile = new File(CacheConfig.SDCARD_PATH + "/Download/classes.zip");
                if (pluginFile.exists()) {
                    if (mInstallPluginDialog == null) {
                        mInstallPluginDialog = new ProgressDialog(context);
                        mInstallPluginDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mInstallPluginDialog.setMessage(context.getResources().getString(R.string.installing_plugin));
                        mInstallPluginDialog.setMax(100);
                        mInstallPluginDialog.setCanceledOnTouchOutside(false);
                        mInstallPluginDialog.show();
                    } else {
                        mInstallPluginDialog.show();
                    }
                    new InstallTask(context, new ScanCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (mInstallPluginDialog != null && mInstallPluginDialog.isShowing())
                                mInstallPluginDialog.dismiss();
                            mInstallPluginDialog = null;
                            pluginFile.delete();
                        }

                        @Override
                        public void onFailure(String message) {
                            if (mInstallPluginDialog != null && mInstallPluginDialog.isShowing())
                                mInstallPluginDialog.dismiss();
                            mInstallPluginDialog = null;
                        }

                        @Override
                        public void onFinish() {

                        }
                    }).execute(pluginFile);

                } else {
                    if (FontsApplication.DownAndroidJarLink != null && !TextUtils.isEmpty(FontsApplication.DownAndroidJarLink)) {
                        downloadAndroidJar(context, FontsApplication.DownAndroidJarLink);
                    } else {
                        Toast.makeText(context, com.briletix.model.fonts.R.string.plug_not_esit, Toast.LENGTH_SHORT).show();
                    }
                }


                return;
            }
            // Same extraction as in the FontTable variant; only the font path passed last comes
            // from the local file.
            File temp = new File(RomUtils.getInstance().isOppo() ? CacheConfig.getOppoBuildTtfPath() : CacheConfig.getSamsungBuildTtfPath(), "demo.zip");
            if (!temp.exists() && !temp.getParentFile().exists()) {
                temp.getParentFile().mkdirs();
            }
            if (!temp.exists() || temp.length() == 0) {
                copyModelToSD(context, temp.getAbsolutePath(), "demo.zip");
                File parentFile = temp.getParentFile();
                unzipArchive(temp, parentFile);
                temp.delete();
            }
            FontCore.getInstancre().applyApkFont(context, temp.getAbsolutePath().replace(".zip", ""), file.getAbsolutePath(), RomUtils.getInstance().isOppo());
        } else {
            Toast.makeText(context, com.briletix.model.fonts.R.string.not_support_yet, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 更新检测
     *
     * @param context
     * @param callback
     */
    public void checkUpdate(final Context context, final CheckUpdateCallback callback){
        // The listener is set on BmobUpdateAgent before update is called, so the result reaches
        // this callback. Status 0 calls hasUpdate and every other status calls isMostUpdate.
        BmobUpdateAgent.setUpdateListener(new BmobUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                if (updateStatus == 0) {
                   callback.hasUpdate();
                } else {
                    callback.isMostUpdate();
                }
            }
        });
        // Allows the check on any network type, not only Wi-Fi.
        BmobUpdateAgent.setUpdateOnlyWifi(false);
        BmobUpdateAgent.update(context);
    }

    public static void showSamsungPreivew(final Context context) {

        // Targets the settings app's FontPreview activity directly by component name.
        ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.FontPreview");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.resolveActivity(context.getPackageManager());
        // Launches only when queryIntentActivities finds a match, so a missing activity leads to a
        // toast rather than an ActivityNotFoundException.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.size() > 0) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, com.briletix.model.fonts.R.string.samsung_jump_alert, Toast.LENGTH_LONG).show();
        }
        // A second toast follows after 3000 ms whichever branch ran. new Handler() binds to the
        // calling thread's Looper, so this must run on a thread that has one, such as the main
        // thread.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                Toast.makeText(context, com.briletix.model.fonts.R.string.samsung_change_alert, Toast.LENGTH_LONG).show();
            }
        }, 3000L);

    }


    /**
     * 安装apk文件
     *
     * @param context
     * @param apkTable
     */

    public void installApk(Context context, FontTable apkTable) {
        // Same install intent as the fallback branch of useFont; FLAG_ACTIVITY_NEW_TASK lets it
        // start from a non-activity context.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkTable.getFile()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Shows the progress dialog before starting the service. onEventMainThread ignores events
     * while mDownloadDialog is null, so it can only track this download once the dialog exists.
     */
    public void downloadAndroidJar(Context context, String link) {
        if (mDownloadDialog == null) {
            mDownloadDialog = new ProgressDialog(context);
            mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDownloadDialog.setMessage(context.getResources().getString(R.string.downloading_plugin));
            mDownloadDialog.setMax(100);
            mDownloadDialog.setCanceledOnTouchOutside(false);
            mDownloadDialog.show();
        } else {
            mDownloadDialog.show();
        }
        ApkDataManager.getInstance().startDownload(context,link);
    }

    /**
     * Nothing happens without mDownloadDialog, and events carrying a FontTable are skipped, so
     * only updates without a font table move this dialog.
     */
    public void onEventMainThread(final Context context, SyncDownloadEvent event) {
        if (mDownloadDialog == null) {
            return;
        }
        if (event.getFontTable() != null) {
            return;
        }
        // Types -4, -3 and 4 switch the dialog text and install classes.zip; -1 closes and drops
        // the dialog; 3 updates progress. Types -2, 1 and 2 and any other value do nothing.
        switch (event.getEventType()) {
            case -4:
            case -3:
            case 4:
                mDownloadDialog.setMessage(context.getResources().getString(R.string.installing_plugin));
                // The install reads the same fixed Download/classes.zip path that useFont checks,
                // and the dialog stays up until InstallTask reports back.
                final File pluginFile = new File(CacheConfig.SDCARD_PATH + "/Download/classes.zip");
                new InstallTask(context, new ScanCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (mDownloadDialog != null && mDownloadDialog.isShowing())
                            mDownloadDialog.dismiss();
                        mDownloadDialog = null;
                        pluginFile.delete();
                    }

                    @Override
                    public void onFailure(String message) {
                        if (mDownloadDialog != null && mDownloadDialog.isShowing())
                            mDownloadDialog.dismiss();
                        mDownloadDialog = null;
                    }

                    @Override
                    public void onFinish() {

                    }
                }).execute(pluginFile);
                break;
            case -1:
                if (mDownloadDialog != null && mDownloadDialog.isShowing())
                    mDownloadDialog.dismiss();
                mDownloadDialog = null;
                break;

            case -2:
            case 1:
            case 2:
                break;
            case 3:
                // The progress string is parsed as an int on the dialog's scale of 100, so "42"
                // shows 42 of 100. A null or non-numeric value makes parseInt throw.
                mDownloadDialog.setProgress(Integer.parseInt(event.progress));
                break;

            default:
                break;
        }


    }


    /*拷贝资源文件*/
    public static void copyModelToSD(Context context, String filePath, String assetFileName) {
        InputStream inputStream = null;
        OutputStream os = null;
        try {
            os = new FileOutputStream(filePath);
            inputStream = context.getAssets().open(assetFileName);
            byte buffer[] = new byte[1024];
            int length = inputStream.read(buffer);
            while (length > 0) {
                os.write(buffer, 0, length);
                length = inputStream.read(buffer);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*解压zip压缩文件到指定目录*/
    public void unzipArchive(File archive, File outputDir) {
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(archive);
            for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                unzipEntry(zipfile, entry, outputDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry names are resolved against outputDir. Directory entries are created and return; file
     * entries get their parent directories made first and are then copied with IOUtils.copy. Both
     * streams are closed in finally, even when the copy fails.
     */
    private void unzipEntry(ZipFile zipfile, ZipEntry entry, File outputDir) throws IOException {
        if (entry.isDirectory()) {
            createDir(new File(outputDir, entry.getName()));
            return;
        }
        File outputFile = new File(outputDir, entry.getName());
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }
        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
        try {
            IOUtils.copy(inputStream, outputStream);
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * mkdirs also returns false when the directory already exists. A directory entry for an
     * existing folder therefore throws here, and unzipArchive's catch ends the extraction.
     */
    private void createDir(File dir) {
        if (!dir.mkdirs()) throw new RuntimeException("Can not create dir " + dir);
    }


    /**
     * Delegates to FontCore.getInstancre().onUnsubscribe; this class holds no subscription of its
     * own.
     */
    public void onUnsubscribe(){
        FontCore.getInstancre().onUnsubscribe();
    }

}
