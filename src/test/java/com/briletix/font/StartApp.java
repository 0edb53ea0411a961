/*
 * Drives the app end to end under Robolectric, with native graphics on a 360x640dp xhdpi screen.
 * The splash screen's notice dialog is accepted and both permissions are granted and reported
 * back. The enter button is tapped, and whatever activity the splash started is built from its
 * intent. Once the home screen has had time to load, its texts go to standard output and its decor
 * view is drawn into a bitmap saved as PNG.
 */
package com.briletix.font;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.briletix.font.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a person would: the privacy notice, the permissions, then the home screen,
 * whose texts are printed and whose picture is saved (system property "start.png").
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        server.FileServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        System.out.println("Notice: " + texts(notice.getWindow().getDecorView()));
        ((android.support.v7.app.AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Granting in the shadow does not call the activity back, so the result is delivered by
        // hand, with both entries granted in the order of the permissions array.
        splash.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        splash.findViewById(R.id.enter_btn).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is read from the started intent instead of being named here, so the test
        // follows wherever the splash leads. The intent is passed in so that its extras reach the
        // new activity.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Thirty rounds of a 100 ms sleep and a main-looper drain give background work about three
        // seconds to post its results before the screen is read and drawn.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle();
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("Screen " + main.getClass().getSimpleName() + ": " + texts(screen));
        // The bitmap takes the decor view's laid-out size, and setup() has already measured it; a
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The start.png system property picks the output path, with target/start.png as the
        // default. The quality argument of 100 has no effect for PNG, which is lossless.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Runs the tasks queued on the main looper, so that work posted by the screens finishes before
     * the next step reads them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View view) {
        return Screens.texts(view);
    }
}
