package com.briletix.model.fonts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.briletix.font.Screens;
import com.briletix.font.util.AppUtils;
import com.briletix.model.fonts.bean.FontPayOrderTable;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.database.PayStatisticsDao;
import com.briletix.model.fonts.holder.FontItemHolder;
import com.briletix.model.fonts.utils.PackageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The download service and the purchase sync service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @BeforeClass
    public static void serve() throws Exception {
        // Runs once before all tests of the class, not once per test.
        server.FileServer.start();
    }

    public static class Events {
        /**
         * Event types in arrival order; the download test looks in this list for -3.
         */
        final List<Integer> versions = new ArrayList<>();

        @Subscribe
        public void on(FontItemHolder holder) {
            versions.add(holder.getEventType());
        }
    }

    @Test
    public void aSeededFontLandsOnDiskAndItsCompletionIsPosted() {
        FontTable font = new FontTable();
        font.setFontName("方正楷体");
        font.ttfDownloadUri = "http://127.0.0.1:8765/files/fonts/kaiti.ttf";
        font.downloadUri = "http://127.0.0.1:8765/files/apks/kaiti.apk";
        AppUtils.prepareFontFile(font);
        Events events = new Events();
        EventBus.getDefault().register(events);
        Screens.startDownloader();
        // The request travels as the extras "fontTable" and "event" (1); startCommand(0, 1) passes
        // flags 0 and start id 1.
        Intent intent = new Intent().putExtra("fontTable", font).putExtra("event", 1);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        // Stops after at most 100 rounds, or as soon as -3 has arrived, so a download that never
        // completes fails the assert below instead of hanging.
        for (int i = 0; i < 100 && !events.versions.contains(-3); i++) {
            Screens.settle(1);
        }
        // Unregistered before the asserts, so a failing assert does not leave this subscriber on
        // the shared default bus.
        EventBus.getDefault().unregister(events);
        assertTrue(events.versions.contains(-3));
        // The completion event alone is not enough; the font's file must also hold bytes.
        assertTrue(font.getFile().length() > 0);
    }

    @Test
    public void syncRestoresThisDevicesOrdersOnce() {
        FontPayOrderTable order = new FontPayOrderTable();
        order.addOrderInfo("汉仪小隶书", "trade-1", "order-1", 3.0);
        // Settles before SyncDataService is created, so the sync runs only after the order has
        // been added.
        Screens.settle(0);

        Robolectric.buildService(SyncDataService.class).create();
        Screens.settle(0);
        PayStatisticsDao store = new PayStatisticsDao(RuntimeEnvironment.getApplication());
        assertTrue(store.hasRecord("汉仪小隶书"));
        assertTrue(PackageUtils.hasSyncOnlineFontOrder(RuntimeEnvironment.getApplication()));
        // The test opened this DAO, so the test closes it.
        store.closeDatabase();
    }

    @Test
    public void syncMarksAnEmptyResultAsDone() {
        Robolectric.buildService(SyncDataService.class).create();
        Screens.settle(0);
        // No order is added in this test, yet the flag must still end true.
        assertEquals(true, PackageUtils.hasSyncOnlineFontOrder(RuntimeEnvironment.getApplication()));
    }
}
