/*
 * Calls FontSwitcher for a downloaded font under different Build.BRAND values and checks each
 * brand-specific outcome. Outcomes include a theme archive written next to the font, a toast, a
 * plugin download followed by an installer intent, or the installer and then the display settings.
 * Each test copies the test font to the path prepareFontFile picks. A file server is started once
 * for the class so the download URIs can be fetched. Background work is awaited by polling with
 * Screens.settle for at most 100 rounds, since switching runs behind a progress dialog.
 */
package com.briletix.font.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.android.fontcore.R;
import com.android.fontcore.theme.FontThemeManager;
import com.briletix.font.Screens;
import com.briletix.model.fonts.account.FontInstaller;
import com.briletix.model.fonts.account.SystemInstallTask;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.holder.FontItemHolder;
import com.briletix.model.fonts.service.DownloadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Using a font on each phone brand, the way the screens call FontSwitcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontSwitcherTest {
    /**
     * Runs once before all tests; the font and APK download URIs used below point at this server.
     */
    @BeforeClass
    public static void serve() throws Exception {
        server.FileServer.start();
    }

    /**
     * FontSwitcher is given a plain activity built through its full lifecycle, which it uses for
     * its dialogs and started intents.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Build.BRAND is a final static field, so it is overwritten through reflection.
     */
    private static void brand(String brand) {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    /** A downloaded font: the seed's font file copied where the brand keeps it. */
    private static FontTable downloaded(String name) throws Exception {
        FontTable font = new FontTable();
        font.setFontName(name);
        font.ttfDownloadUri = "http://127.0.0.1:8765/files/fonts/kaiti.ttf";
        font.downloadUri = "http://127.0.0.1:8765/files/apks/kaiti.apk";
        // prepareFontFile chooses the font's file path, which depends on the brand set earlier. On
        // other phones that path is the APK, as the installer test checks.
        AppUtils.prepareFontFile(font);
        // The parent directories are created first, then the test font is copied in, replacing any
        // copy left by an earlier test.
        font.getFile().getParentFile().mkdirs();
        Files.copy(new File("stubs/files/fonts/kaiti.ttf").toPath(), font.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        return font;
    }

    private static void waitForDialogToClose() {
        // Keeps settling while the latest dialog is a showing ProgressDialog. It gives up after
        // 100 rounds, so a stuck dialog fails the following assertions instead of hanging the run.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Screens.settle(1);
        }
    }

    @Test
    public void huaweiBuildsItsThemeAndReportsThatTheMoveFailed() throws Exception {
        brand("HUAWEI");
        // An EMUI API level of 9 selects the full theme. The checks read an "icons" entry inside
        // the .hwt archive, which is itself a zip holding the icon image. The theme file name here
        // differs from the font name, while the level-8 theme below keeps the name as given.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "9");
        FontTable font = downloaded("方正楷体");
        FontSwitcher.switchFont(screen(), font, new Intent());
        waitForDialogToClose();
        try (ZipFile theme = new ZipFile(new File(font.getFile().getParent(), "fangzhengkaiti.hwt"));
             ZipInputStream icons = new ZipInputStream(theme.getInputStream(theme.getEntry("icons")))) {
            assertEquals("com.briletix.fonts.png", icons.getNextEntry().getName());
            assertTrue(icons.readAllBytes().length > 0);
        }
        // The step after building the theme is expected to fail here, so the progress dialog
        // closes and no further dialog follows.
        assertFalse("the move failed, so no follow-up dialog", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void olderHuaweiBuildsTheLiteTheme() throws Exception {
        brand("HUAWEI");
        // Level 8 takes the lite path through switchFontFile, which receives only the file. The
        // theme is expected to be non-empty and named after the font as given.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "8");
        FontTable font = downloaded("方正卡通");
        FontSwitcher.switchFontFile(screen(), font.getFile(), new Intent());
        waitForDialogToClose();
        assertTrue(new File(font.getFile().getParent(), "方正卡通.hwt").length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gioneeBuildsItsThemeZipAndReportsThatTheMoveFailed() throws Exception {
        brand("GIONEE");
        FontTable font = downloaded("汉仪小隶书");
        FontSwitcher.switchFont(screen(), font, new Intent());
        waitForDialogToClose();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the theme's temporary files are gone again
        assertFalse(new File(font.getFile().getParent(), "hanyixiaolishu.zip").exists());
    }

    @Test
    public void vivoReportsThatItsCheckFailed() throws Exception {
        brand("vivo");
        // This brand is expected to fail its support check at once, so the toast is checked
        // without waiting.
        FontSwitcher.switchFont(screen(), downloaded("造字工房悦黑"), new Intent());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sorry_no_support), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Forwards FontItemHolder events from the EventBus to FontInstaller, so download progress
     * reaches the installer together with the test's activity. It is registered only for the
     * plugin download and unregistered afterwards.
     */
    public static class PluginEvents {
        final Activity screen;

        PluginEvents(Activity screen) {
            this.screen = screen;
        }

        @Subscribe
        public void on(FontItemHolder holder) {
            FontInstaller.getInstance().onDownloadProgress(screen, holder);
        }
    }

    @Test
    public void samsungGetsThePluginThenTheFontApk() throws Exception {
        brand("samsung");
        Activity screen = screen();
        FontTable font = downloaded("汉仪雪君体");
        PluginEvents events = new PluginEvents(screen);
        EventBus.getDefault().register(events);
        Screens.startDownloader();
        FontSwitcher.switchFont(screen, font, new Intent());
        // The first switch on this brand shows a dialog, and pressing its dialog_cancel button is
        // expected to start DownloadService for the plugin.
        ShadowDialog.getLatestDialog().findViewById(com.briletix.font.R.id.dialog_cancel).performClick();
        Intent plugin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), plugin.getComponent().getClassName());
        // The service is built and started by hand with the captured intent, since Robolectric
        // only records started services. The loop then waits up to 100 rounds for the plugin jar
        // to gain content.
        Robolectric.buildService(DownloadService.class, plugin).create().startCommand(0, 1);
        File jar = SystemInstallTask.getAndroidJarFile(screen);
        for (int i = 0; i < 100 && jar.length() == 0; i++) {
            Screens.settle(1);
        }
        EventBus.getDefault().unregister(events);
        assertTrue(jar.length() > 0);

        // With the jar in place, a second switch and the same button are expected to lead to an
        // installer intent for a built APK, polled for up to 100 rounds.
        FontSwitcher.switchFont(screen, font, new Intent());
        ShadowDialog.getLatestDialog().findViewById(com.briletix.font.R.id.dialog_cancel).performClick();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Screens.settle(1);
            install = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (ZipFile apk = new ZipFile(install.getData().getPath())) {
            // The built APK must carry the font bytes as this asset, the font name in its string
            // resources, and FontTable.samsungFontPkg as the manifest package.
            assertEquals(font.getFile().length(), apk.getEntry("assets/fonts/custom_33217990.ttf").getSize());
            assertTrue(new String(apk.getInputStream(apk.getEntry("res/values/strings.xml")).readAllBytes(), "UTF-8").contains("汉仪雪君体"));
            assertTrue(new String(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8").contains("package=\"" + FontTable.samsungFontPkg + "\""));
        }
    }

    @Test
    public void otherPhonesOpenTheInstallerOrTheDisplaySettings() throws Exception {
        brand("Android");
        Activity screen = screen();
        FontTable font = downloaded("方正舒体");
        FontSwitcher.switchFont(screen, font, new Intent());
        // With no matching package installed, switching opens the package installer directly on
        // the font file.
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(font.getFile().getAbsolutePath(), install.getData().getPath());

        // Once a package is installed and its name is set on the font, the next switch is expected
        // to open the display settings instead.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.monotype.android.font.fangzhengshuti";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        font.setPackageName(installed.packageName);
        FontSwitcher.switchFont(screen, font, new Intent());
        assertEquals("android.settings.DISPLAY_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void theQqCopyWritesQqsFontFile() throws Exception {
        FontTable font = downloaded("方正喵呜体");
        // copyToQqFontPath must report success and leave a file of the same length under the
        // external storage path built below.
        assertTrue(FontThemeManager.getInstance().copyToQqFontPath(font.getFile().getPath()));
        File qq = new File(FontThemeManager.EXTERNAL_STORAGE + "/tencent/MobileQQ/.font_info/10014/10014.ttf");
        assertEquals(font.getFile().length(), qq.length());
    }
}
