/*
 * Tests FontDetail with fonts looked up by name through FontTable.searchFont, with the local file
 * server started once for the whole class. Each test fetches a font, builds the screen from an
 * intent that carries it as extra tag, and then taps the action button, whose label moves from buy
 * or download to to_use. The screen only queues DownloadService; the test builds and starts that
 * service itself from the queued intent. Purchases, favourites, links to comments and to more
 * fonts, the daily limit without a login, and the home page's downloads list are checked through
 * toasts, started intents, broadcasts, the local purchase store and the remote fontOrder table.
 */
package com.briletix.font.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.Screens;
import com.briletix.font.fragment.LocalFontFragment2;
import com.briletix.font.fragment.OnlineFontFragment;
import com.briletix.model.fonts.account.FontManager;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.GenericListCallback;
import com.briletix.model.fonts.database.PayStatisticsDao;
import com.briletix.model.fonts.service.DownloadService;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

@RunWith(RobolectricTestRunner.class)
public class FontDetailTest {
    @BeforeClass
    public static void serve() throws Exception {
        server.FileServer.start();
    }

    /** A seeded font as the lists hand it on. */
    private static FontTable seeded(final String name) {
        // A one-element array lets the anonymous callback hand back a result that the method then
        // returns. The result stays null if only onStatus is called, and items.get(0) throws if an
        // empty list arrives.
        final FontTable[] found = new FontTable[1];
        new FontTable().searchFont(name, new GenericListCallback<FontTable>() {
            @Override
            public void onItems(List<FontTable> items) {
                found[0] = items.get(0);
            }

            @Override
            public void onStatus(int code, String message) {
            }
        });
        // The callback has run by the time this settle returns, and the first match is the one
        // returned.
        Screens.settle(0);
        return found[0];
    }

    private static FontDetail open(FontTable font) {
        // The font goes in as the Serializable extra tag, the same way the lists pass it on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FontDetail.class).putExtra("tag", font);
        FontDetail detail = Robolectric.buildActivity(FontDetail.class, intent).setup().get();
        Screens.settle(1);
        return detail;
    }

    private static String action(FontDetail detail) {
        return ((TextView) detail.findViewById(R.id.detail_action)).getText().toString();
    }

    /** Runs the download service that the screen started. */
    private static void runService() {
        // Takes the oldest service start that has not been read yet. The action tap must have
        // queued DownloadService with the event extra set to 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("event", 0));
        // Calling create and then startCommand with flags 0 and startId 1 runs onCreate and
        // onStartCommand in the order the system uses for a first start.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    /** Runs the download service that the screen started, until the file is there. */
    private static void runDownload(FontDetail detail, FontTable font) {
        runService();
        // Settles up to 100 times, stopping as soon as the action label reads to_use. If the file
        // never arrives, the loop simply ends and the caller's assertion fails.
        for (int i = 0; i < 100 && !action(detail).equals(detail.getString(R.string.to_use)); i++) {
            Screens.settle(1);
        }
    }

    @Test
    public void showsTheFontsDetailsAndItsPreview() {
        Screens.startDownloader();
        FontDetail detail = open(seeded("汉仪小隶书"));
        String texts = Screens.texts(detail.getWindow().getDecorView());
        // The full text is passed as the message, so a failure shows everything that was on
        // screen. Each text appears in brackets, and the two prices sit next to each other.
        assertTrue(texts, texts.contains("[汉仪小隶书]") && texts.contains("[¥3.00] [¥6.00]") && texts.contains("笔画清晰"));
        // This font has a price, so the action starts as buy.
        assertEquals(detail.getString(R.string.buy), action(detail));
        TextView preview = detail.findViewById(R.id.detail_preview);
        // The preview typeface arrives later. The loop polls for up to 100 settles until it is
        // set, and the checks then require something other than Typeface.DEFAULT, so the font file
        // itself was loaded.
        for (int i = 0; i < 100 && preview.getTypeface() == null; i++) {
            Screens.settle(1);
        }
        assertNotNull(preview.getTypeface());
        assertFalse(preview.getTypeface().equals(Typeface.DEFAULT));
    }

    @Test
    public void downloadsThenUsesAFreeFont() {
        Screens.startDownloader();
        FontTable font = seeded("方正楷体");
        FontDetail detail = open(font);
        detail.findViewById(R.id.detail_action).performClick();
        runDownload(detail, font);
        assertEquals(detail.getString(R.string.to_use), action(detail));
        detail.findViewById(R.id.detail_action).performClick();
        Intent use = shadowOf(detail).getNextStartedActivity();
        // Using a downloaded font starts an activity whose data type is the Android package MIME
        // type.
        assertEquals("application/vnd.android.package-archive", use.getType());
    }

    @Test
    public void otherPhonesListTheDownloadedFontPackagesAndDeleteOne() {
        Screens.startDownloader();
        // Two fonts are downloaded in turn, so the downloads list below has exactly two rows.
        for (String name : new String[]{"方正楷体", "方正卡通"}) {
            FontTable font = seeded(name);
            FontDetail detail = open(font);
            detail.findViewById(R.id.detail_action).performClick();
            runDownload(detail, font);
        }
        MainActivity activity = MainActivityTest.start();
        // The downloads page is reached through nested child fragment managers: the home fragment,
        // then LocalFontFragment2, then OnlineFontFragment.
        LocalFontFragment2 local = Screens.page(MainActivityTest.home(activity).getChildFragmentManager(), LocalFontFragment2.class);
        OnlineFontFragment downloads = Screens.page(local.getChildFragmentManager(), OnlineFontFragment.class);
        ListView list = downloads.getView().findViewById(R.id.drink_list);
        assertEquals(2, list.getAdapter().getCount());
        // The row is built straight from the adapter, which needs no layout, and its buttons are
        // tapped directly.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.use_font).performClick();
        // dialog_ok confirms use. The dialog that follows must contain os_notsupport_tip.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        String tip = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(tip, tip.contains(activity.getString(R.string.os_notsupport_tip)));
        row.findViewById(R.id.del_font).performClick();
        // As on the comment screen, dialog_cancel carries out the deletion, and the count drops
        // from 2 to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aPricedFontStaysUnpaidWhenNoOrderCanBeMade() {
        FontDetail detail = open(seeded("汉仪小隶书"));
        detail.findViewById(R.id.detail_action).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks item 0 of the payment chooser, then polls until a toast appears. With no order
        // made, the toast is order_fail and the label stays buy.
        shadowOf(chooser.getListView()).performItemClick(0);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Screens.settle(1);
        }
        assertEquals(detail.getString(R.string.order_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(detail.getString(R.string.buy), action(detail));
    }

    @Test
    public void aPaymentMadeRecordsThePurchaseAndTellsTheHomePage() {
        FontDetail detail = open(seeded("汉仪小隶书"));
        Map<String, String> result = new HashMap<>();
        // The map has the shape onAlipayResult reads: a resultStatus, and a result JSON whose
        // trade_no is expected to come back as tradeNo in the fontOrder row checked below.
        result.put("resultStatus", "9000");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"T-9\",\"total_amount\":\"3.00\"}}");
        detail.onAlipayResult(result);
        Screens.settle(1);

        // The purchase store is opened on the activity and closed straight after the check.
        PayStatisticsDao store = new PayStatisticsDao(detail);
        assertTrue(store.hasRecord("汉仪小隶书"));
        store.closeDatabase();
        // Once paid, the action turns from buy to download.
        assertEquals(detail.getString(R.string.download), action(detail));
        // Index 0 means paySuccess is the first broadcast sent in this test.
        assertEquals("paySuccess", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        final JSONArray[] orders = new JSONArray[1];
        // Queries the fontOrder table by name, and the rows land in the array once the settle
        // below has run.
        new BmobQuery<Object>("fontOrder").findObjectsByTable(new QueryListener<JSONArray>() {
            @Override
            public void done(JSONArray rows, BmobException e) {
                orders[0] = rows;
            }
        });
        Screens.settle(0);
        assertEquals("T-9", orders[0].optJSONObject(0).optString("tradeNo"));
        assertEquals("汉仪小隶书", orders[0].optJSONObject(0).optString("fontName"));
    }

    @Test
    public void favouritesCommentsAndMoreFontsOfTheSource() {
        // Favouriting is done as the stored user.
        SharedPreferencesUtils.setString(RuntimeEnvironment.getApplication(), "userInfo", "{\"userName\":\"字体迷\",\"objectId\":\"u1\"}");
        FontTable font = seeded("方正楷体");
        FontDetail detail = open(font);
        detail.findViewById(R.id.detail_collect).performClick();
        Screens.settle(0);
        assertEquals(detail.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.detail_comment).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets the same font as its tag.
        assertEquals("方正楷体", ((FontTable) comments.getSerializableExtra("tag")).getFontName());
        detail.findViewById(R.id.detail_more).performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals(MoreFontActivity.class.getName(), more.getComponent().getClassName());
        // The more-fonts screen gets the same font, and the test expects its source to be 方正字库.
        assertEquals("方正字库", ((FontTable) more.getSerializableExtra("tag")).getFontSource());

        GridView likes = detail.findViewById(R.id.detail_like_list);
        assertEquals(3, likes.getAdapter().getCount());
        // Taps position 1 of the three fonts in the grid, which opens another FontDetail for
        // 造字工房悦黑.
        likes.performItemClick(null, 1, 1);
        Intent like = shadowOf(detail).getNextStartedActivity();
        assertEquals(FontDetail.class.getName(), like.getComponent().getClassName());
        assertEquals("造字工房悦黑", ((FontTable) like.getSerializableExtra("tag")).getFontName());
    }

    @Test
    public void withoutALoginTheDailyLimitRefusesASecondDownload() {
        // A user table is created and settled before any download, and no sign-in is stored in
        // this test.
        FontManager.getInstance().createUserTable();
        Screens.settle(1);
        Screens.startDownloader();
        FontTable first = seeded("方正楷体");
        FontDetail detail = open(first);
        detail.findViewById(R.id.detail_action).performClick();
        runDownload(detail, first);

        FontDetail second = open(seeded("方正卡通"));
        second.findViewById(R.id.detail_action).performClick();
        // After one finished download, the second font's tap is refused with download_limit and
        // queues no service.
        assertEquals(second.getString(R.string.download_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aFailedDownloadLeavesTheDailyDownload() {
        FontManager.getInstance().createUserTable();
        Screens.settle(1);
        Screens.startDownloader();
        FontTable font = seeded("方正楷体");
        // The URL points at a file that the server is expected not to have, so the download fails.
        font.downloadUri = "http://127.0.0.1:8765/files/apks/missing.apk";
        FontDetail detail = open(font);
        detail.findViewById(R.id.detail_action).performClick();
        runService();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Screens.settle(1);
        }
        assertEquals(detail.getString(R.string.download_error_tip), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.detail_action).performClick();
        // The failed download did not use up the day's download, so a second tap queues the
        // service again.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
