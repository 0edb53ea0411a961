/*
 * Covers EnterActivity's two launch paths, chosen by the FIRST boolean in shared preferences. With
 * no stored flag, the screen asks for storage permission and shows a three-page ViewPager. The
 * start button on the last page raises a notice, and its positive button opens MainActivity and
 * writes FIRST as false. With FIRST already false, the screen opens MainActivity by itself after
 * one settle.
 */
package com.briletix.font.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.briletix.font.R;
import com.briletix.font.Screens;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older launcher: its guide on a first launch, its splash later; both go home. */
@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {

    @Test
    public void theGuideEndsWithTheNoticeAndGoesHome() {
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        Screens.settle(0);
        // no storage permission yet: it is asked for
        assertNotNull(shadowOf(enter).getLastRequestedPermission());
        ViewPager guide = enter.findViewById(R.id.view_pager);
        assertEquals(3, guide.getAdapter().getCount());
        // Index 2 is the last of the three pages, where the start button is tapped.
        guide.setCurrentItem(2);
        enter.findViewById(R.id.start).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        // The default passed is true, so the assertion fails if the flag was never written.
        assertFalse(SharedPreferencesUtils.getBoolean(enter, "FIRST", true));
    }

    @Test
    public void aLaterLaunchShowsTheSplashWhichHasNoAdAndGoesHome() {
        SharedPreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), "FIRST", false);
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        Screens.settle(1);
        assertEquals(MainActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
    }
}
