/*
 * Tests the favourites screen and the scan for local fonts. Favourites are saved as
 * CollectionFontTable rows that link user u1 to font ids. CollectionFontActivity then lists them,
 * opens one, unfavourites one with its row button, and deletes in selection mode, where commit
 * removes only the ticked rows. The scan test copies two font files into the Fonts folder of
 * external storage, lets ScanningActivity find them, and checks that only the ticked one ends up
 * in the cached search.json.
 */
package com.briletix.font.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.briletix.font.R;
import com.briletix.font.Screens;
import com.briletix.font.bean.CollectionFontTable;
import com.briletix.font.bean.DocBean;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.config.StoragePaths;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.utils.CacheUtils;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.bmob.v3.listener.SaveListener;

/** The user's favourites and the local fonts found on storage. */
@RunWith(RobolectricTestRunner.class)
public class FontListsTest {

    private static void favourite(UserInfo user, String fontId) {
        FontTable font = new FontTable();
        font.setObjectId(fontId);
        CollectionFontTable row = new CollectionFontTable();
        row.setUserInfo(user);
        row.setFontTable(font);
        // The save result is ignored here; the caller settles afterwards so that all the saves
        // have finished before the screen loads.
        row.save(new SaveListener<String>() {
            @Override
            public void done(String id, cn.bmob.v3.exception.BmobException e) {
            }
        });
    }

    private static ListView list(Activity screen) {
        ListView list = screen.findViewById(R.id.drink_list);
        // Measured and laid out at 720x1280 so that getChildAt returns real row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void favouritesAreListedOpenedUnfavouritedAndDeletedTogether() {
        SharedPreferencesUtils.setString(RuntimeEnvironment.getApplication(), "userInfo", "{\"userName\":\"字体迷\",\"objectId\":\"u1\"}");
        UserInfo user = new UserInfo();
        user.setObjectId("u1");
        favourite(user, "f1");
        // f1 is saved twice, yet four saves produce three listed rows, so a repeated font appears
        // only once.
        favourite(user, "f1");
        favourite(user, "f2");
        favourite(user, "f3");
        Screens.settle(0);

        CollectionFontActivity screen = Robolectric.buildActivity(CollectionFontActivity.class).setup().get();
        Screens.settle(1);
        ListView list = list(screen);
        assertEquals(3, list.getAdapter().getCount());
        // Tapping row 0 starts FontDetail.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FontDetail.class.getName(), detail.getComponent().getClassName());

        // Unfavouriting row 0 removes it from the list at once: 3 rows become 2.
        list.getChildAt(0).findViewById(R.id.del_font).performClick();
        Screens.settle(1);
        assertEquals(screen.getString(R.string.aleady_cacel_collection), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // the row opened above was not picked for deleting
        screen.findViewById(R.id.btn_select).performClick();
        Screens.settle(0);
        // Selection mode is committed with nothing ticked, so the count stays at 2.
        screen.findViewById(R.id.btn_commit).performClick();
        Screens.settle(1);
        assertEquals(2, list.getAdapter().getCount());

        screen.findViewById(R.id.btn_select).performClick();
        Screens.settle(0);
        // Select all, then commit, removes both remaining rows. A fresh screen still shows
        // not_found, so the deletion reached the store and not just the list.
        screen.findViewById(R.id.btn_select_all).performClick();
        screen.findViewById(R.id.btn_commit).performClick();
        Screens.settle(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.not_found).getVisibility());
        CollectionFontActivity again = Robolectric.buildActivity(CollectionFontActivity.class).setup().get();
        Screens.settle(1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.not_found).getVisibility());
    }

    @Test
    public void favouritesThatCannotLoadSaySoOnce() {
        SharedPreferencesUtils.setString(RuntimeEnvironment.getApplication(), "userInfo", "{\"userName\":\"字体迷\",\"objectId\":\"u1\"}");
        Screens.networkOff();
        // setup runs the main thread's queue dry, which an endless retry never lets it do
        CollectionFontActivity screen = Robolectric.buildActivity(CollectionFontActivity.class).setup().get();
        assertEquals(screen.getString(R.string.load_fonts_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanningAddsTheTickedFontFilesToTheLocalList() throws Exception {
        // The scan reads the Fonts folder under external storage, and only these two copies are
        // placed in it.
        File fonts = new File(Environment.getExternalStorageDirectory(), "Fonts");
        fonts.mkdirs();
        Files.copy(new File("stubs/files/fonts/kaiti.ttf").toPath(), new File(fonts, "楷体.ttf").toPath());
        Files.copy(new File("stubs/files/fonts/lishu.ttf").toPath(), new File(fonts, "隶书.ttf").toPath());

        ScanningActivity scan = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        Screens.settle(4);
        ListView found = scan.findViewById(R.id.scan_list);
        // Both files are found. Saving with none ticked is refused with no_font_checked.
        assertEquals(2, found.getAdapter().getCount());
        scan.findViewById(R.id.scan_save).performClick();
        assertEquals(scan.getString(R.string.no_font_checked), ShadowToast.getTextOfLatestToast());

        // The test does not fix the order of the found rows, so it looks up the 楷体 row: index 0 if
        // it comes first, otherwise 1.
        int kaiti = ((DocBean) found.getAdapter().getItem(0)).getName().equals("楷体") ? 0 : 1;
        found.performItemClick(null, kaiti, kaiti);
        scan.findViewById(R.id.scan_save).performClick();
        // Saving finishes the screen with the result extra refush set to 1.
        assertTrue(scan.isFinishing());
        assertEquals("1", shadowOf(scan).getResultIntent().getStringExtra("refush"));
        // The saved list is cached as JSON text at lcoalFont/search.json under the virtual OS
        // directory, and it must hold only the ticked font.
        List<DocBean> saved = new Gson().fromJson((String) CacheUtils.restoreObject(StoragePaths.getVirtualOsDir() + "/lcoalFont/search.json"),
                new TypeToken<List<DocBean>>() {
                }.getType());
        assertEquals(1, saved.size());
        assertEquals("楷体", saved.get(0).getName());
    }
}
