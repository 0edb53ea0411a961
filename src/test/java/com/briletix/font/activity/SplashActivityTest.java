/*
 * Drives SplashActivity through its three launch paths under Robolectric. A first launch shows a
 * notice dialog and closes when the notice is declined. A first launch that is accepted and
 * granted permissions starts the sync service and then opens the home screen. A later launch skips
 * the notice entirely. Each test builds a fresh activity with setup(), and the notice is read from
 * the latest dialog Robolectric tracked.
 */
package com.briletix.font.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.briletix.font.R;
import com.briletix.font.Screens;
import com.briletix.model.fonts.service.SyncDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * These are the permissions the accepting and later-launch tests grant. The same array is
     * passed back into onRequestPermissionsResult, so the reported result matches exactly what was
     * granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Returns the most recent dialog Robolectric saw. The cast assumes the notice is still the
     * last dialog shown, so a dialog opened after it would break every check that uses this.
     */
    private static AlertDialog notice() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchShowsTheNoticeAndDecliningCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Screens.texts(notice().getWindow().getDecorView()).contains(splash.getString(R.string.mianze)));
        notice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle(0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptingWithPermissionsGrantedOpensTheHomeScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission request is checked before the notice is accepted, so the activity is
        // expected to request permissions during setup, not after the positive button.
        assertTrue(shadowOf(splash).getLastRequestedPermission().requestedPermissions.length > 0);
        notice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Permissions are granted on the application shadow and then reported to the activity by
        // hand, because Robolectric only records permission requests and never answers them
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Granting both permissions is expected to start SyncDataService before the enter button
        // is pressed.
        assertEquals(SyncDataService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        splash.findViewById(R.id.enter_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterLaunchGoesStraightThrough() {
        // Writing FIRST as false into these preferences before the activity is built makes it
        // behave as a later launch. Permissions are granted up front too, so the activity is
        // expected to start MainActivity and finish without any dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.briletix.font", Context.MODE_PRIVATE).edit().putBoolean("FIRST", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
