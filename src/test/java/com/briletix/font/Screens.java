/*
 * Static helpers for Robolectric screen tests. They drain and advance the main looper, fake device
 * conditions such as no network or no default browser, and start the in-process downloader
 * service. They also read the visible text of a screen and find a fragment by type. settle is the
 * shared step, and startDownloader ends with it.
 */
package com.briletix.font;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the screen tests share: running posted work, reading a screen's texts, finding a page. */
public final class Screens {
    private Screens() {
    }

    /**
     * Runs what the main thread has queued, then lets 50 ms pass (on the clock and for background
     * work), rounds times.
     */
    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            // The idle drains what is already queued. The real sleep then gives background threads
            // time to post results, and idleFor moves the fake clock so delayed posts come due.
            // settle(2) spends about 100 ms on each clock.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A last drain runs anything that the final round's posts queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone with no stock browser, but another app that views http links; starting what none handles throws. */
    public static void noStockBrowser() {
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.viewer", "org.example.viewer.View");
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Registers a viewer activity that answers VIEW intents on http links, so such a link
        // resolves to it.
        shadowOf(pm).addActivityIfNotPresent(viewer);
        android.content.IntentFilter links = new android.content.IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(pm).addIntentFilterForActivity(viewer, links);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** The network goes away. */
    public static void networkOff() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetUtil.isNetworkAvailable report false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The texts of the shown TextViews under view, each in brackets. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree, and empty TextViews add nothing. Two
        // tags read as [a] [b] with a trailing space.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                sb.append('[').append(((TextView) view).getText()).append("] ");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    /**
     * FileDownloader runs in the app's process (assets/filedownloader.properties): this binds it
     * and runs the service it starts, before a download is asked for. Its events go to the main
     * thread one by one, not in delayed batches that an earlier test's end could leave undelivered.
     */
    public static void startDownloader() {
        FileDownloader.disableAvoidDropFrame();
        FileDownloader.getImpl().bindService();
        Intent started;
        // Drains every started service from the queue, running only the shared-process downloader
        // and dropping the rest.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                // startCommand with flags 0 and start id 1 delivers the start intent to the
                // service.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
        }
        settle(2);
    }

    public static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // The first fragment of the type is returned; when there is none, the test fails with the
        // type's simple name.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
