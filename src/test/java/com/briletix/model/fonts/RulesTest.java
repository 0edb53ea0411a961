/*
 * Checks the rules other jobs rely on. These are the daily download counter in shared preferences
 * and how logging in raises its limit, and the paid-font check in both PayStatisticsDao classes.
 * It also covers expiry in CacheManager and DataCache, and brand detection from Build.BRAND and
 * system properties.
 */
package com.briletix.model.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.briletix.font.Screens;
import com.briletix.model.fonts.account.FontManager;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.bean.UserTable;
import com.briletix.model.fonts.cache.DataCache;
import com.briletix.model.fonts.database.PayStatisticsDao;
import com.briletix.model.fonts.utils.CacheManager;
import com.briletix.model.fonts.utils.RomUtils;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

/** The rules the jobs rest on: the daily download limit, the paid check, cache expiry, brands. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores today's count in the font_download_count preference as year_month_day_count.
     * Calendar.MONTH is zero-based, so a count written in March carries month 2.
     */
    private static void downloadsToday(int count) {
        Calendar c = Calendar.getInstance();
        SharedPreferencesUtils.setString(app(), "font_download_count",
                c.get(Calendar.YEAR) + "_" + c.get(Calendar.MONTH) + "_" + c.get(Calendar.DAY_OF_MONTH) + "_" + count);
    }

    /**
     * Logs in with third-party auth data and settles so the listener has run. The listener ignores
     * the result; later checks rely only on the user counting as logged in.
     */
    private static void logIn() {
        BmobUser.loginWithAuthData(new BmobUser.BmobThirdUserAuth("qq", "token", "7776000", "qq-open-1"), new LogInListener<JSONObject>() {
            @Override
            public void done(JSONObject user, BmobException e) {
            }
        });
        Screens.settle(0);
    }

    @Test
    public void theDailyDownloadLimit() {
        UserTable user = new UserTable();
        assertTrue("nothing counted yet", user.canDownloadFont());
        // A stored count dated in an earlier year counts as a new day, so downloading is allowed
        // even though that count is 5.
        SharedPreferencesUtils.setString(app(), "font_download_count", "2000_0_1_5");
        assertTrue("a new day", user.canDownloadFont());
        downloadsToday(1);
        // Worked limits: a count of 1 today blocks an anonymous user, while a logged-in user is
        // allowed at 1 and blocked at 3.
        assertFalse("one a day without a login", user.canDownloadFont());
        logIn();
        assertTrue("three a day when logged in", user.canDownloadFont());
        downloadsToday(3);
        assertFalse(user.canDownloadFont());

        FontTable bought = new FontTable();
        bought.setFontName("汉仪小隶书");
        // With today's limit used up, FontManager refuses the font until a payment record exists
        // under its name.
        assertFalse(FontManager.getInstance().canDownloadFont(bought, app()));
        PayStatisticsDao store = new PayStatisticsDao(app());
        store.insertRecord("汉仪小隶书", "trade", "order", "3.0");
        store.closeDatabase();
        assertTrue("a bought font is always allowed", FontManager.getInstance().canDownloadFont(bought, app()));
    }

    @Test
    public void aFontIsPaidOnceItHasARecord() {
        com.briletix.font.db.PayStatisticsDao store = new com.briletix.font.db.PayStatisticsDao();
        assertFalse(store.isFontPaid("方正楷体"));
        assertFalse(store.isFontPaid(""));
        // An empty amount is rejected with -1 and stores nothing, so the font stays unpaid. An
        // empty font name is not reported as paid either.
        assertEquals(-1, store.insertPayRecord("方正楷体", "trade", "order", ""));
        assertFalse("no amount, no record", store.isFontPaid("方正楷体"));
        store.insertPayRecord("方正楷体", "trade", "order", "6.0");
        assertTrue(store.isFontPaid("方正楷体"));
        store.close();
    }

    @Test
    public void cachedValuesExpire() throws Exception {
        // External storage is reported as mounted, with free space registered at its path, before
        // CacheManager is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
        // The third argument is a lifetime. Entries put with 0 are expected to have expired after
        // the 5 ms sleep, while those put with 60 and 300 still hold.
        CacheManager.getInstance(app()).put("kept", "v", 60);
        CacheManager.getInstance(app()).put("gone", "v", 0);
        DataCache.getInstance().put("report", "sent", 300);
        DataCache.getInstance().put("old report", "sent", 0);
        Thread.sleep(5);
        assertEquals("v", CacheManager.getInstance(app()).get("kept"));
        assertNull(CacheManager.getInstance(app()).get("gone"));
        assertEquals("sent", DataCache.getInstance().readValue("report"));
        assertNull(DataCache.getInstance().readValue("old report"));
    }

    @Test
    public void theBrandComesFromTheBuildProperties() {
        // The same RomUtils instance answers after each change of Build.BRAND. Its checks must
        // therefore read the current brand on every call, not one captured earlier.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "9");
        assertTrue(RomUtils.getInstance().isHuawei());
        assertFalse(RomUtils.getInstance().isVivo());
        assertEquals(9, RomUtils.getEmuiApiLevel());
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "samsung");
        assertTrue(RomUtils.isSamsung(app()));
        assertFalse(RomUtils.getInstance().isHuawei());
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
        assertTrue(RomUtils.getInstance().isOppo());
    }
}
