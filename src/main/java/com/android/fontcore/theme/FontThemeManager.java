/*
 * Packages a TTF font into several theme formats, installs the results with root shell commands,
 * and can check whether the device allows the system font to be swapped. Each export method shows
 * the shared progress dialog and does its file work inside an Observable. subscribe runs that work
 * on an io thread and delivers the Boolean result on the main thread to a ResultSubscriber, which
 * dismisses the dialog and reports to the StatusListener. Privileged steps join a prefix from
 * EncryptUtils.Decrypt with path arguments passed through shellQuote, then run them with
 * RootShell.execute and judge success by the exit code. The singleton owns both the dialog and the
 * CompositeSubscription, so every flow shares them.
 */
package com.android.fontcore.theme;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.fontcore.R;
import com.android.fontcore.callback.ResultSubscriber;
import com.android.fontcore.callback.StatusListener;
import com.android.fontcore.custom.AndroidProjectFolder;
import com.android.fontcore.custom.ApkBuildTask;
import com.android.fontcore.custom.ProjectFolderLoader;
import com.android.fontcore.path.StoragePaths;
import com.android.fontcore.utils.BitmapUtils;
import com.android.fontcore.utils.EncryptUtils;
import com.android.fontcore.utils.FileUtils;
import com.android.fontcore.utils.FileZipper;
import com.android.fontcore.utils.FolderZipper;
import com.android.fontcore.utils.FontFileEditor;
import com.android.fontcore.utils.FontNameUtils;
import com.android.fontcore.utils.InstallNotifier;
import com.android.fontcore.utils.RootShell;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FontThemeManager {

    /**
     * Created on the first getInstance call and then reused, so progressDialog and subscriptions
     * live as long as this object does.
     */
    private static FontThemeManager instance;
    /**
     * Relative to the build directory from StoragePaths; replaceFontInApk copies the chosen font
     * to this path inside the project it then builds.
     */
    private static final String FONT_ASSET_PATH = "demo/src/main/assets/fonts/custom_33217990.ttf";
    /**
     * Relative to the build directory; its font name is rewritten by replaceCustomFontName before
     * the project is built.
     */
    private static final String XML_ASSET_PATH = "demo/src/main/assets/xml/custom_33217990.xml";
    private static final String STRINGS_PATH = "demo/src/main/res/values/strings.xml";
    /**
     * Appended to EXTERNAL_STORAGE; copyToQqFontPath replaces the file at the resulting path.
     */
    private static final String QQ_FONT_PATH = "/tencent/MobileQQ/.font_info/10014/10014.ttf";
    /**
     * Read once when the class loads, so every path built from it uses the storage root seen at
     * that moment.
     */
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getPath();
    /**
     * Shared by every export flow and by buildApkAndInstall. Each flow creates it only when it is
     * null, and its callbacks set it back to null afterwards, so the next flow builds a new dialog
     * tied to the Context it was given.
     */
    private ProgressDialog progressDialog;

    public static FontThemeManager getInstance() {
        if (instance == null) {
            instance = new FontThemeManager();
        }
        return instance;
    }

    /**
     * Created lazily by subscribe and set to null by release, so work started after release goes
     * into a new composite.
     */
    private CompositeSubscription subscriptions;

    /**
     * 检查字体主题的合法性
     */
    public void checkFontSupport(Context context, String newFontPath, final String nowFontPath, final StatusListener listener) {
        // An empty path or a missing file ends the check with a message, and neither shell command
        // runs.
        if (TextUtils.isEmpty(newFontPath) || !new File(newFontPath).exists()) {
            listener.onMessage("font dont not exit");
            return;
        }
        // The first command places three decrypted pieces around the quoted new and current font
        // paths. The third piece is also the suffix of the second command's current-path argument.
        String command1 = EncryptUtils.INSTANCE.Decrypt("6e52b0dd3f611484f61d8afdde353170743c21be9549362d3a7c60c95f55b232",
                "YOUR_DECRYPT_KEY", 1) + shellQuote(newFontPath) + " " +
                EncryptUtils.INSTANCE.Decrypt("15c83d29325f613d0dc9bc8ee14e9274e536ad6b678c36f740533423391746dc",
                        "YOUR_DECRYPT_KEY", 1) + shellQuote(nowFontPath) +
                EncryptUtils.INSTANCE.Decrypt("aa1b9e846cf6df90d370ad9a3b3b1d34fda30977f96b6fcf5388a9d712d31cb7",
                        "YOUR_DECRYPT_KEY", 1);
        // Runs synchronously on the calling thread, so a caller on the main thread waits for the
        // root shell to finish.
        RootShell.CommandResult result1 = RootShell.execute(command1, false);

        String command2 = EncryptUtils.INSTANCE.Decrypt("79a4af1ac2e26660ced68d9010bb276f480fadc33aeb9d68b538f6593d6e973c",
                "YOUR_DECRYPT_KEY", 1) + shellQuote(nowFontPath) +
                EncryptUtils.INSTANCE.Decrypt("aa1b9e846cf6df90d370ad9a3b3b1d34fda30977f96b6fcf5388a9d712d31cb7",
                        "YOUR_DECRYPT_KEY", 1) + " " +
                EncryptUtils.INSTANCE.Decrypt("365f54a5fcef8a6e81a448ec73e6646d9b8e7f601c28eab509052cab03db9532",
                        "YOUR_DECRYPT_KEY", 1);
        RootShell.CommandResult result2 = RootShell.execute(command2, false);

        // Both commands must exit with 0. On any other result only the toast appears, and the
        // listener gets neither onFinished nor onMessage.
        if (result1.exitCode == 0 && result2.exitCode == 0) {
            listener.onFinished();
        } else {
            Toast.makeText(context, R.string.sorry_no_support, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 导出安装包
     */
    public void exportFontPackage(final Context context, final File fontFile, final String fontName, final StatusListener listener) {
        // A dialog left from an earlier flow is shown again as it is, keeping that flow's Context
        // and message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getResources().getString(android.R.string.dialog_alert_title));
            progressDialog.setMessage(context.getResources().getString(R.string.using_font));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        subscribe(Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                // Every temporary file sits next to the font file. For example, with /x/f.ttf and
                // fontName Song the paths are /x/a.jpg, /x/b.jpg, /x/config.gntxt, the folder
                // /x/Song and /x/<English name of Song>.zip.
                String itemPath = fontFile.getParent() + "/a.jpg";
                String detailPath = fontFile.getParent() + "/b.jpg";
                String configPath = fontFile.getParent() + "/config.gntxt";
                String unzipItemPath = fontFile.getParent() + File.separator + fontName;
                String zipApkPath = fontFile.getParent() + File.separator + FontNameUtils.toEnglishName(fontName) + ".zip";
                String fontFolderPath = EXTERNAL_STORAGE + "/amigo/ThemePark/Font/";
                File f = new File(unzipItemPath);
                // The staging folder is removed and made again, so the copies below land in an
                // empty folder.
                if (f.exists()) {
                    FileUtils.deleteDirectory(f);
                }
                f.mkdir();

                // drawPreview is called with true for the small item image and false for the
                // detail image. Both must save before anything is copied.
                boolean bItem = BitmapUtils.saveBitmap(BitmapUtils.drawPreview(fontFile.getAbsolutePath(), true),
                        itemPath, Bitmap.CompressFormat.JPEG);
                boolean bDetail = BitmapUtils.saveBitmap(BitmapUtils.drawPreview(fontFile.getAbsolutePath(), false),
                        detailPath, Bitmap.CompressFormat.JPEG);
                if (bItem && bDetail) {
                    writeFontInfo(configPath, fontName);
                    // Inside the staging folder the font takes the name fontName.ttf. That name is
                    // the zip entry, while the zip file itself uses the English name.
                    FileUtils.copyFile(fontFile.getAbsolutePath(), unzipItemPath + File.separator + fontName + ".ttf");
                    FileUtils.copyFile(itemPath, unzipItemPath + File.separator + "item.jpg");
                    FileUtils.copyFile(detailPath, unzipItemPath + File.separator + "detail.jpg");
                    FileUtils.copyFile(configPath, unzipItemPath + File.separator + "config.gntxt");
                    // Only these four listed files go into the zip, in this order: font, item.jpg,
                    // detail.jpg and config.gntxt.
                    new FileZipper(zipApkPath).zip(unzipItemPath + File.separator + fontName + ".ttf",
                            unzipItemPath + "/item.jpg",
                            unzipItemPath + "/detail.jpg",
                            unzipItemPath + "/config.gntxt");
                    // The zip file's existence is the only sign that zipping worked; if it is
                    // missing the flow emits false.
                    if (new File(zipApkPath).exists()) {
                        File file = new File(fontFolderPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The target name matches the zip's English name, so an export of the same
                        // font replaces the earlier file.
                        String curFile = "/sdcard/amigo/ThemePark/Font/" + FontNameUtils.toEnglishName(fontName) + ".zip";
                        // An existing target is removed through the root shell before the copy
                        // command runs.
                        if (new File(curFile).exists()) {
                            String rmCmd = EncryptUtils.INSTANCE.Decrypt("f6ccb673ecb5654e3fe75f555906a538747e46de8cc900b4f1158d21f578c52e") +
                                    " " + shellQuote(curFile);
                            RootShell.execute(rmCmd, false);
                        }

                        // A decrypted command prefix takes the quoted source zip and target path
                        // as its two arguments. Its exit code alone decides the result emitted
                        // below.
                        String command = EncryptUtils.INSTANCE.Decrypt("7a05f9ee14e5d2c349da477ce6ad5b8a752e22271412c0ea2466c7ec0dd7f9a5") +
                                " " + shellQuote(zipApkPath) + " " + shellQuote(curFile);
                        RootShell.CommandResult result = RootShell.execute(command, false);

                        // 删除临时文件
                        FileUtils.deletePath(itemPath);
                        FileUtils.deletePath(detailPath);
                        FileUtils.deletePath(configPath);
                        FileUtils.deletePath(unzipItemPath);
                        FileUtils.deletePath(zipApkPath);

                        // The installed notification fires only when the copy command exits with
                        // 0.
                        if (result.exitCode == 0) {
                            InstallNotifier.onFontInstalled(context);
                            subscriber.onNext(true);
                        } else {
                            subscriber.onNext(false);
                        }
                    } else {
                        subscriber.onNext(false);
                    }
                } else {
                    subscriber.onNext(false);
                }
            }
        }), new ResultSubscriber<Boolean>() {
            @Override
            public void onData(Boolean result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                if (result) {
                    listener.onFinished();
                } else {
                    listener.onMessage("");
                }
            }

            @Override
            public void onMessage(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 导出华为主题
     */
    public void exportHwTheme(final Context context, final File fontFile, final StatusListener listener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getResources().getString(android.R.string.dialog_alert_title));
            progressDialog.setMessage(context.getResources().getString(R.string.using_font));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        subscribe(Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // replace removes every ".ttf" in the name, not only the suffix; for example
                // "Kai.ttf" gives fontName "Kai" and the .hwt name "Kai.hwt".
                String fontName = fontFile.getName().replace(".ttf", "");
                String fontHwtFileName = fontFile.getName().replace(".ttf", ".hwt");
                File fontHwtFile = new File(fontFile.getParent() + File.separator + fontHwtFileName);
                String unzipItemPath = fontFile.getParent() + File.separator + fontName;
                String previewJpg = fontFile.getParent() + "/" + fontName + ".jpg";
                String previewPngDefault = fontFile.getParent() + "/pic_font_default.jpg";
                // A package left beside the font from an earlier run is deleted through the root
                // shell.
                if (fontHwtFile.exists()) {
                    String rmCmd = EncryptUtils.INSTANCE.Decrypt("f6ccb673ecb5654e3fe75f555906a538747e46de8cc900b4f1158d21f578c52e") +
                            " " + shellQuote(fontHwtFile.getAbsolutePath());
                    RootShell.execute(rmCmd, false);
                }

                // The staging folder is removed through the root shell and then made again, so
                // files from an earlier run cannot reach the new package.
                if (new File(unzipItemPath).exists()) {
                    String rmCmd = EncryptUtils.INSTANCE.Decrypt("f6ccb673ecb5654e3fe75f555906a538747e46de8cc900b4f1158d21f578c52e") +
                            " " + shellQuote(unzipItemPath);
                    RootShell.execute(rmCmd, false);
                }

                new File(unzipItemPath).mkdirs();
                // 1.生成description.xml文件
                StringBuffer buffer = new StringBuffer();
                buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\n");
                buffer.append("\n");
                buffer.append("<HwTheme>").append("\n");
                // fontName is pasted into the title, title-cn and font elements as it is.
                buffer.append("   <title>" + fontName + "</title>").append("\n");
                buffer.append("   <title-cn>" + fontName + "</title-cn>").append("\n");
                buffer.append("   <author>换字助手</author>").append("\n");
                buffer.append("   <designer>换字助手</designer>").append("\n");
                buffer.append("   <screen>HD</screen>").append("\n");
                buffer.append("   <version>1.0</version>").append("\n");
                buffer.append("   <osversion>1.0</osversion>").append("\n");
                buffer.append("   <font>" + fontName + "</font>").append("\n");
                buffer.append("   <briefinfo></briefinfo>").append("\n");
                buffer.append("</HwTheme>");
                FontFileEditor fontFileEditor = new FontFileEditor();
                fontFileEditor.writeFile(unzipItemPath + "/description.xml", buffer.toString());

                // 2.生成theme.xml
                StringBuffer themeXml = new StringBuffer();
                themeXml.append("<resources>").append("\n");
                themeXml.append("</resources>");
                fontFileEditor.writeFile(unzipItemPath + "/theme.xml", themeXml.toString());
                // framework-res is a zip holding only theme.xml. The loose theme.xml is then
                // deleted, so it appears in the package only inside that archive.
                new FileZipper(unzipItemPath + File.separator + "framework-res").zip(unzipItemPath + "/theme.xml");
                FileUtils.deletePath(unzipItemPath + "/theme.xml");

                // 添加华为桌面icon功能
                Bitmap icon = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/ic_launcher_font.png"));
                BitmapUtils.saveBitmap(icon, unzipItemPath + "/com.briletix.fonts.png",
                        Bitmap.CompressFormat.PNG);
                new FileZipper(unzipItemPath + File.separator + "icons").zip(unzipItemPath + "/com.briletix.fonts.png");
                FileUtils.deletePath(unzipItemPath + "/com.briletix.fonts.png");

                try {
                    // Any failure in this block emits false and returns before the font copies and
                    // packaging, so no hwt file is made.
                    Bitmap namePreview = BitmapUtils.drawNamePreview(fontName, fontFile.getAbsolutePath());
                    boolean namePreviewSaved = BitmapUtils.saveBitmap(namePreview, previewPngDefault, Bitmap.CompressFormat.PNG);
                    boolean coverSaved = BitmapUtils.saveBitmap(BitmapUtils.drawCover(fontFile.getAbsolutePath()), previewJpg, Bitmap.CompressFormat.PNG);
                    // Both the name preview and the cover must save, or the flow stops with false.
                    if (!coverSaved || !namePreviewSaved) {
                        subscriber.onNext(false);
                        return;
                    }
                    String previewJpg1 = unzipItemPath + File.separator + "preview" + File.separator + "cover.jpg"; // icon
                    String previewJpg2 = unzipItemPath + File.separator + "preview" + File.separator + "preview_fonts_0.jpg"; // icon
                    String previewJpg3 = unzipItemPath + File.separator + "preview" + File.separator + "preview_unlock_0.jpg"; // icon

                    String previewPng1 = unzipItemPath + File.separator + "fonts" + File.separator + "pic_font_default.jpg";
                    // One cover image is copied under three preview names: cover, fonts preview
                    // and unlock preview.
                    FileUtils.copyFile(previewJpg, previewJpg1);
                    FileUtils.copyFile(previewJpg, previewJpg2);
                    FileUtils.copyFile(previewJpg, previewJpg3);
                    FileUtils.copyFile(previewPngDefault, previewPng1);
                    FileUtils.deletePath(previewJpg);
                    // The two source images beside the font are deleted once copied into the
                    // staging folder.
                    FileUtils.deletePath(previewPngDefault);
                } catch (Exception e) {
                    subscriber.onNext(false);
                    e.printStackTrace();
                    return;
                }
                // 拷字体
                String fontNameChinese = unzipItemPath + File.separator + "fonts" + File.separator + "DroidSansChinese.ttf";
                String fontNameBold = unzipItemPath + File.separator + "fonts" + File.separator + "Roboto-Bold.ttf";
                String fontNameRegular = unzipItemPath + File.separator + "fonts" + File.separator + "Roboto-Regular.ttf";
                FileUtils.copyFile(fontFile.getAbsolutePath(), fontNameChinese);
                FileUtils.copyFile(fontFile.getAbsolutePath(), fontNameBold);
                FileUtils.copyFile(fontFile.getAbsolutePath(), fontNameRegular);

                // The package file takes the English name, e.g. "<English name>.hwt" beside the
                // font. The file removed earlier used the original file name instead.
                String path = fontFile.getParent() + File.separator + FontNameUtils.toEnglishName(fontName) + ".hwt";

                FolderZipper folderZipper = new FolderZipper(path);
                // The whole staging folder is compressed, including preview/, fonts/,
                // description.xml and the two inner archives.
                folderZipper.zip(unzipItemPath);

                String copyDir = EXTERNAL_STORAGE + "/HWThemes/";
                String curFile = copyDir + FontNameUtils.toEnglishName(fontName) + ".hwt";
                File targetFile = new File(curFile);
                // An existing target is removed through the root shell. Otherwise the HWThemes
                // folder is created if missing, so the copy has a parent folder.
                if (targetFile.exists()) {
                    String rmCmd = EncryptUtils.INSTANCE.Decrypt("f6ccb673ecb5654e3fe75f555906a538747e46de8cc900b4f1158d21f578c52e") +
                            " " + shellQuote(curFile);
                    RootShell.execute(rmCmd, false);
                } else {
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                }
                String command = EncryptUtils.INSTANCE.Decrypt("7a05f9ee14e5d2c349da477ce6ad5b8a752e22271412c0ea2466c7ec0dd7f9a5") +
                        " " + shellQuote(path) + " " + shellQuote(curFile);
                // The copy's exit code is the flow's result; the staging folder is deleted before
                // it is emitted.
                RootShell.CommandResult resultCmd = RootShell.execute(command, false);
                // 安装后删除已解压文件
                FileUtils.deletePath(unzipItemPath);
                subscriber.onNext(resultCmd.exitCode == 0);
            }
        }), new ResultSubscriber<Boolean>() {
            @Override
            public void onData(Boolean result) {
                // Dismisses and clears the shared dialog before reporting the result to the
                // listener.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                if (result) {
                    listener.onFinished();
                } else {
                    listener.onMessage("");
                }
            }

            @Override
            public void onMessage(String message) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 导出华为主题 Lite 版本
     */
    public void exportHwThemeLite(final Context context, final File fontFile, final StatusListener listener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getResources().getString(android.R.string.dialog_alert_title));
            progressDialog.setMessage(context.getResources().getString(R.string.using_font));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        subscribe(Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String fontName = fontFile.getName().replace(".ttf", "");
                String fontHwtFileName = fontFile.getName().replace(".ttf", ".hwt");
                File fontHwtFile = new File(fontFile.getParent() + File.separator + fontHwtFileName);
                String unzipItemPath = fontFile.getParent() + File.separator + fontName;
                String previewJpg = fontFile.getParent() + "/" + fontName + ".jpg";
                // A package left beside the font from an earlier run is removed, since this
                // variant writes its package to that same path.
                if (fontHwtFile.exists()) {
                    String rmCmd = EncryptUtils.INSTANCE.Decrypt("f6ccb673ecb5654e3fe75f555906a538747e46de8cc900b4f1158d21f578c52e") +
                            " " + shellQuote(fontHwtFile.getAbsolutePath());
                    RootShell.execute(rmCmd, false);
                }

                // The staging folder is removed through the root shell and then made again.
                if (new File(unzipItemPath).exists()) {
                    String rmCmd = EncryptUtils.INSTANCE.Decrypt("f6ccb673ecb5654e3fe75f555906a538747e46de8cc900b4f1158d21f578c52e") +
                            " " + shellQuote(unzipItemPath);
                    RootShell.execute(rmCmd, false);
                }

                new File(unzipItemPath).mkdirs();
                // 1.生成description.xml文件
                StringBuffer buffer = new StringBuffer();
                buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\n");
                buffer.append("\n");
                buffer.append("<HwTheme>").append("\n");
                buffer.append("   <title>" + fontName + "</title>").append("\n");
                buffer.append("   <title-cn>" + fontName + "</title-cn>").append("\n");
                buffer.append("   <author>换字助手</author>").append("\n");
                buffer.append("   <designer>换字助手</designer>").append("\n");
                buffer.append("   <screen>HD</screen>").append("\n");
                buffer.append("   <version>1.0</version>").append("\n");
                buffer.append("   <osversion>1.0</osversion>").append("\n");
                buffer.append("   <font>" + fontName + "</font>").append("\n");
                buffer.append("   <font-cn>" + fontName + "</font-cn>").append("\n");
                buffer.append("</HwTheme>");
                FontFileEditor fontFileEditor = new FontFileEditor();
                fontFileEditor.writeFile(unzipItemPath + "/description.xml", buffer.toString());

                // 生成unlocktheme.xml
                StringBuffer xmlUnlock = new StringBuffer();
                xmlUnlock.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\n");
                xmlUnlock.append("\n");
                xmlUnlock.append("<HwTheme>").append("\n");
                // No newline follows the item element, so it and the closing tag share a line.
                xmlUnlock.append("   <item style=\"slide\"/>");
                xmlUnlock.append("</HwTheme>");
                fontFileEditor.writeFile(unzipItemPath + "/unlocktheme.xml", xmlUnlock.toString());

                try {
                    // The cover's save result is ignored; a failure shows up only as an exception
                    // caught below, which is logged while the flow goes on.
                    BitmapUtils.saveBitmap(BitmapUtils.drawCover(fontFile.getAbsolutePath()), previewJpg, Bitmap.CompressFormat.JPEG);
                    String previewJpg1 = unzipItemPath + File.separator + "preview" + File.separator + "cover.jpg"; // icon
                    String previewJpg2 = unzipItemPath + File.separator + "preview" + File.separator + "preview_fonts_0.jpg"; // icon
                    String previewJpg3 = unzipItemPath + File.separator + "preview" + File.separator + "preview_unlock_0.jpg"; // icon

                    FileUtils.copyFile(previewJpg, previewJpg1);
                    FileUtils.copyFile(previewJpg, previewJpg2);
                    FileUtils.copyFile(previewJpg, previewJpg3);
                    FileUtils.deletePath(previewJpg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 拷字体
                String fontNameChinese = unzipItemPath + File.separator + "fonts" + File.separator + "DroidSansChinese.ttf";
                String fontNameBold = unzipItemPath + File.separator + "fonts" + File.separator + "Roboto-Bold.ttf";
                String fontNameRegular = unzipItemPath + File.separator + "fonts" + File.separator + "Roboto-Regular.ttf";
                FileUtils.copyFile(fontFile.getAbsolutePath(), fontNameChinese);
                FileUtils.copyFile(fontFile.getAbsolutePath(), fontNameBold);
                FileUtils.copyFile(fontFile.getAbsolutePath(), fontNameRegular);
                // description.xml is read and run through replaceDefaultFontName with fontName,
                // then written back to the same path.
                fontFileEditor.writeFile(unzipItemPath + "/description.xml", fontFileEditor.replaceDefaultFontName(unzipItemPath + "/description.xml", fontName));

                // Unlike the full variant, the package is written to fontHwtFile, whose name comes
                // from the font file name. Only the copy in HWThemes uses the English name.
                FolderZipper folderZipper = new FolderZipper(fontHwtFile.getAbsolutePath());
                folderZipper.zip(unzipItemPath);

                // The staging folder is deleted as soon as zipping ends, before the copy command
                // runs.
                FileUtils.deletePath(unzipItemPath);

                String copyDir = EXTERNAL_STORAGE + "/HWThemes/";
                String curFile = copyDir + FontNameUtils.toEnglishName(fontName) + ".hwt";
                File targetFile = new File(curFile);
                if (targetFile.exists()) {
                    String rmCmd = EncryptUtils.INSTANCE.Decrypt("f6ccb673ecb5654e3fe75f555906a538747e46de8cc900b4f1158d21f578c52e") +
                            " " + shellQuote(curFile);
                    RootShell.execute(rmCmd, false);
                } else {
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                }
                String command = EncryptUtils.INSTANCE.Decrypt("7a05f9ee14e5d2c349da477ce6ad5b8a752e22271412c0ea2466c7ec0dd7f9a5") +
                        " " + shellQuote(fontHwtFile.getAbsolutePath()) + " " + shellQuote(curFile);
                RootShell.CommandResult resultCmd = RootShell.execute(command, false);
                // 安装后删除已解压文件
                FileUtils.deletePath(unzipItemPath);
                // The result emitted is true only when the copy command exits with 0.
                subscriber.onNext(resultCmd.exitCode == 0);
            }
        }), new ResultSubscriber<Boolean>() {
            @Override
            public void onData(Boolean result) {
                // Dismisses and clears the shared dialog before reporting to the listener.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                if (result) {
                    listener.onFinished();
                } else {
                    listener.onMessage("");
                }
            }

            @Override
            public void onMessage(String message) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 替换字体至apk内
     */
    public void replaceFontInApk(final Context context, String path, String oldFontPath, boolean isOppo) {
        String fontName = new File(oldFontPath).getName().replace(".ttf", "");
        final FontFileEditor fontFileEditor = new FontFileEditor();
        // Each edit reads a file, gets the replaced text from replaceCustomFontName, and writes it
        // back to the same path. The XML asset and strings.xml are edited this way in both
        // projects.
        fontFileEditor.writeFile((isOppo ? StoragePaths.getOppoBuildDir() : StoragePaths.getSamsungBuildDir()) + XML_ASSET_PATH,
                fontFileEditor.replaceCustomFontName((isOppo ? StoragePaths.getOppoBuildDir() : StoragePaths.getSamsungBuildDir()) + XML_ASSET_PATH, fontName));
        fontFileEditor.writeFile((isOppo ? StoragePaths.getOppoBuildDir() : StoragePaths.getSamsungBuildDir()) + STRINGS_PATH,
                fontFileEditor.replaceCustomFontName((isOppo ? StoragePaths.getOppoBuildDir() : StoragePaths.getSamsungBuildDir()) + STRINGS_PATH, fontName));
        // Only the isOppo project also gets its AndroidManifest.xml package rewritten from
        // fontName.
        if (isOppo) {
            fontFileEditor.writeFile(StoragePaths.getOppoBuildDir() + "demo/src/main/AndroidManifest.xml",
                    fontFileEditor.replaceFontPackage(StoragePaths.getOppoBuildDir() + "demo/src/main/AndroidManifest.xml", fontName));
        }

        // The font lands at FONT_ASSET_PATH under the build dir, keeping that asset's name
        // whatever the source font was called.
        boolean result = FileUtils.copyFile(oldFontPath, (isOppo ? StoragePaths.getOppoBuildDir() : StoragePaths.getSamsungBuildDir()) + FONT_ASSET_PATH);
        // A failed copy ends the method with nothing reported and no build started.
        if (result) {
            buildApkAndInstall(context, ProjectFolderLoader.load(context, new File(path)));
        }
    }

    /**
     * 拷贝到腾讯字体目录
     */
    public boolean copyToQqFontPath(String ttfPath) {
        File file = new File(ttfPath);
        if (!file.exists()) {
            return false;
        }
        String qqFontPath = EXTERNAL_STORAGE + QQ_FONT_PATH;
        File qqFontFile = new File(qqFontPath);
        if (qqFontFile.exists()) {
            qqFontFile.delete();
        }
        return FileUtils.copyFile(file.getAbsolutePath(), qqFontPath);
    }


    /**
     * Work runs on the io scheduler and results arrive on the main thread. Adding the subscription
     * to the composite lets release cancel any export still running.
     */
    public <T> void subscribe(Observable<T> observable, Subscriber<? super T> subscriber) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    /**
     * Unsubscribes everything still pending. The field is then cleared, because a
     * CompositeSubscription that has been unsubscribed would at once unsubscribe anything added to
     * it later.
     */
    public void release() {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
        subscriptions = null;
    }

    /**
     * Starts an explicitly named activity in another package. FLAG_ACTIVITY_NEW_TASK lets this
     * work from a Context that is not an Activity. A short tip toast follows.
     */
    public void openHwThemeManager(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.android.thememanager", "com.huawei.android.thememanager.HwThemeManagerActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Toast.makeText(context, context.getResources().getString(R.string.hw_usefont_tip), Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开金立字体目录
     */
    public void openGineThemeManager(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.gionee.change", "com.gionee.change.ui.LocalMainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Toast.makeText(context, context.getResources().getString(R.string.gine_usefont_tip), Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes key=value lines. For fontName Song they are FileName=Song, EnglishName=<English name
     * of Song>, ChineseName=Song, Description=Song and Price=0.00, with no newline after the last
     * line. Any existing file is deleted first.
     */
    public void writeFontInfo(String path, String fontName) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("FileName=").append(fontName).append("\n");
        stringBuffer.append("EnglishName=").append(FontNameUtils.toEnglishName(fontName)).append("\n");
        stringBuffer.append("ChineseName=").append(fontName).append("\n");
        stringBuffer.append("Description=").append(fontName).append("\n");
        stringBuffer.append("Price=").append("0.00");

        File configFile = new File(path);
        if (configFile.exists()) {
            configFile.delete();
        }
        FontFileEditor fontFileEditor = new FontFileEditor();
        fontFileEditor.writeFile(path, stringBuffer.toString());
    }

    /**
     * Shows the shared dialog with the converting message and makes sure the project has its
     * keystore. It then runs ApkBuildTask, whose callback clears the dialog and, on success, opens
     * the installer for the output file.
     */
    private void buildApkAndInstall(final Context context, AndroidProjectFolder projectFolder) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.convering_ttf));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        // Called before the build task starts, so the keystore is in place when ApkBuildTask runs.
        projectFolder.checkKeyStoreExits(context);
        ApkBuildTask.BuildCallback callback = new ApkBuildTask.BuildCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File outputFile) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                installApk(context, outputFile);
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        };
        new ApkBuildTask(callback).execute(projectFolder);
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
     * reads it as a literal quote. For example, it's becomes 'it'\''s'. A null argument throws
     * NullPointerException.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }


    /**
     * 安装APK
     */
    public void installApk(Context context, File outputFile) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory("android.intent.category.DEFAULT");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(outputFile),
                "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
