/*
 * Opens the app's secondary screens under Robolectric and checks what they show and what they
 * start, against a local file server and seeded backend data. open builds an activity fully and
 * settles once. started reads the class of the next activity a screen launched, so each launching
 * click is followed by exactly one read of the started queue. Some tests first change shared
 * state, such as turning the network off, saving a newer version row, marking storage as mounted
 * or registering a content provider, and the screen under test picks that state up on create. The
 * two nested classes supply this data: a version row and a one-row media file table.
 */
package com.briletix.font.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.Screens;
import com.briletix.font.widgets.FlowTagLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/** Search, settings, help pages, companies, styles, the failure report and the font file list. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @BeforeClass
    public static void serve() throws Exception {
        server.FileServer.start();
    }

    /**
     * The intent goes to buildActivity so its extras reach the screen on create, and one settle
     * lets the first load finish before any view is read.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Screens.settle(1);
        return activity;
    }

    /**
     * With no extras needed, an explicit intent for the screen class itself is used.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Throws NullPointerException if nothing was started or the intent has no component, so it is
     * used only where an explicit launch is expected.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void searchKeepsItsHistoryFindsFontsByNameAndOpensOne() {
        SearchActivity search = open(SearchActivity.class);
        // With the box empty, the search must stop at a toast asking for text and not query.
        search.findViewById(R.id.search).performClick();
        assertEquals(search.getString(R.string.input_text_first), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("方正");
        search.findViewById(R.id.search).performClick();
        Screens.settle(1);
        RecyclerView results = search.findViewById(R.id.search_recycler);
        // Five seeded fonts match the keyword.
        assertEquals(5, results.getAdapter().getItemCount());
        // The list is measured and laid out by hand so getChildAt has a row to tap; an unlaid
        // RecyclerView has no children.
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 720, 1280);
        results.getChildAt(0).performClick();
        // A tap on the first result starts the font detail screen.
        assertEquals(FontDetail.class.getName(), started(search));

        // the keyword is kept: a new search screen shows it as a tag, until the history is cleared
        SearchActivity again = open(SearchActivity.class);
        FlowTagLayout tags = again.findViewById(R.id.item_flowtag);
        assertEquals("[方正] ", Screens.texts(tags));
        // Clearing must empty the tag layout in place, without the screen being reopened.
        again.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void settingsShowTheVersionCheckForUpdatesCopyTheGroupAndOpenTheirPages() {
        SettingActivity settings = open(SettingActivity.class);
        // The shown version and the up-to-date toast both read 2.0, because no newer row has been
        // seeded in this test.
        assertEquals("2.0", ((TextView) settings.findViewById(R.id.text_version)).getText().toString());
        settings.findViewById(R.id.check_version).performClick();
        Screens.settle(1);
        assertEquals(settings.getString(R.string.already_new) + "2.0", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.qq_group).performClick();
        // The group click copies the group-number string resource to the clipboard; the test
        // compares against that resource instead of a literal number.
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(settings.getString(R.string.qq_group_number), clipboard.getText().toString());
        settings.findViewById(R.id.stament).performClick();
        assertEquals(StatementActivity.class.getName(), started(settings));
        settings.findViewById(R.id.local_font).performClick();
        assertEquals(FontsListActivity.class.getName(), started(settings));
    }

    /** A version row newer than the app. */
    public static class AppVersion extends BmobObject {
        /**
         * Holds the values the update dialog must show: version as its title, update_log as its
         * message, and path as the link that is opened.
         */
        Integer version_i = 21;
        String version = "2.1";
        String update_log = "新增字体";
        String path = "http://127.0.0.1:8765/files/app.apk";
    }

    @Test
    public void aNewerVersionIsShownAndOpensItsPath() {
        // The row is saved with a listener that ignores the result, and the settle lets the save
        // land before the settings screen checks.
        new AppVersion().save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
            }
        });
        Screens.settle(0);
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.check_version).performClick();
        Screens.settle(1);
        // The newer row yields an AlertDialog titled with its version and carrying its log as the
        // message.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2.1", shadowOf(update).getTitle().toString());
        assertEquals("新增字体", shadowOf(update).getMessage().toString());
        // The positive button starts an implicit VIEW intent whose data is the row's path.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8765/files/app.apk", open.getDataString());
    }

    @Test
    public void helpPagesShowTheirTextsAndTheBackendsInstructionLinks() {
        // The whole decor view text of each help screen is searched for a word it must contain.
        assertTrue(Screens.texts(open(StatementActivity.class).getWindow().getDecorView()).contains("版权"));
        assertTrue(Screens.texts(open(CommonProblemActivity.class).getWindow().getDecorView()).contains("重启手机"));
        FaqActivity faq = open(FaqActivity.class);
        // This entry starts the instruction screen. Its intent is then passed to open so the
        // screen loads the link the intent carries.
        faq.findViewById(R.id.huawei_use).performClick();
        Intent link = shadowOf(faq).getNextStartedActivity();
        assertEquals(InstrtionHtmlActivity.class.getName(), link.getComponent().getClassName());
        InstrtionHtmlActivity page = open(InstrtionHtmlActivity.class, link);
        assertEquals("http://127.0.0.1:8765/files/pages/huawei.html", shadowOf((WebView) page.findViewById(R.id.instrtion)).getLastLoadedUrl());

        // with no stock browser, the QQ help video opens in whatever views links
        Screens.noStockBrowser();
        faq.findViewById(R.id.qq_use).performClick();
        Intent video = shadowOf(faq).getNextStartedActivity();
        assertEquals(null, video.getComponent());
        assertEquals(Intent.ACTION_VIEW, video.getAction());
    }

    @Test
    public void fontListsThatCannotLoadStopLoadingAndSaySo() {
        // With the network off, each list screen must hide its loading view and show the
        // load-failed toast rather than keep waiting.
        Screens.networkOff();
        SearchActivity search = open(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("方正");
        search.findViewById(R.id.search).performClick();
        Screens.settle(1);
        assertEquals(View.INVISIBLE, search.findViewById(R.id.srarch_loading).getVisibility());
        assertEquals(search.getString(R.string.load_fonts_fail), ShadowToast.getTextOfLatestToast());

        // The toast record is reset between screens, so each check sees only the toast of the
        // screen just opened.
        ShadowToast.reset();
        StyleFontActivity style = open(StyleFontActivity.class, new Intent().putExtra("styleTag", "黑体"));
        assertEquals(View.INVISIBLE, style.findViewById(R.id.more_loading).getVisibility());
        assertEquals(style.getString(R.string.load_fonts_fail), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A font with only its source set is passed as the tag extra that MoreFontActivity reads.
        com.briletix.model.fonts.bean.FontTable kaiti = new com.briletix.model.fonts.bean.FontTable();
        kaiti.setFontSource("方正字库");
        MoreFontActivity more = open(MoreFontActivity.class, new Intent().putExtra("tag", kaiti));
        assertEquals(View.INVISIBLE, more.findViewById(R.id.more_loading).getVisibility());
        assertEquals(more.getString(R.string.load_fonts_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companiesStylesAndTheFontsOfASource() {
        MoreCompanyActivity companies = open(MoreCompanyActivity.class);
        RecyclerView list = companies.findViewById(R.id.company_info_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The list is laid out so a row exists to tap. That tap's intent is passed to open, and
        // the company page must load company3.html, the first row's link.
        list.getChildAt(0).performClick();
        Intent company = shadowOf(companies).getNextStartedActivity();
        CompanyH5Activity page = open(CompanyH5Activity.class, company);
        assertEquals("http://127.0.0.1:8765/files/pages/company3.html", shadowOf((WebView) page.findViewById(R.id.instrtion)).getLastLoadedUrl());

        StyleFontActivity style = open(StyleFontActivity.class, new Intent().putExtra("styleTag", "黑体"));
        // Three seeded fonts carry the 黑体 style tag.
        assertEquals(3, ((RecyclerView) style.findViewById(R.id.morefont_recyler)).getAdapter().getItemCount());

        com.briletix.model.fonts.bean.FontTable kaiti = new com.briletix.model.fonts.bean.FontTable();
        kaiti.setFontName("方正楷体");
        kaiti.setFontSource("方正字库");
        MoreFontActivity more = open(MoreFontActivity.class, new Intent().putExtra("tag", kaiti));
        // With both the name and the source set on the tag, five fonts are listed.
        assertEquals(5, ((RecyclerView) more.findViewById(R.id.morefont_recyler)).getAdapter().getItemCount());
    }

    @Test
    public void theFailureReportIsSentAsEventsOnceInItsWaitTime() {
        // External storage is marked mounted and given stats of 100000 blocks total, free and
        // available, so the screen can read storage values.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
        CanNotChangeActivity report = open(CanNotChangeActivity.class);
        // Submitting with no options chosen only shows a toast that asks for a choice first.
        report.findViewById(R.id.report_submit).performClick();
        assertEquals(report.getString(R.string.commit_option_first), ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.cannot_switch)).setChecked(true);
        ((RadioButton) report.findViewById(R.id.like_fontmanger)).setChecked(true);
        report.findViewById(R.id.report_submit).performClick();
        assertEquals(report.getString(R.string.report_submit_success), ShadowToast.getTextOfLatestToast());
        // Sending is checked through the log: any entry under this tag that starts with the event
        // name and a map holding mobileModel counts as sent.
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            sent |= item.msg.startsWith("cannot_switch {mobileModel=");
        }
        assertTrue(sent);

        // A second report within the wait time is refused with the has-submitted toast even with
        // other options, so the limit holds across screen instances.
        CanNotChangeActivity again = open(CanNotChangeActivity.class);
        ((RadioButton) again.findViewById(R.id.not_support)).setChecked(true);
        ((RadioButton) again.findViewById(R.id.no_like_fontmanger)).setChecked(true);
        again.findViewById(R.id.report_submit).performClick();
        assertEquals(again.getString(R.string.has_submit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFontFileListShowsTheMediaStoresFontsAndATapAppliesOne() {
        // The provider is registered under the media authority, so the screen's media store query
        // reaches MediaFiles and finds one file.
        Robolectric.buildContentProvider(MediaFiles.class).create("media");
        FontsListActivity list = open(FontsListActivity.class);
        RecyclerView fonts = list.findViewById(R.id.lv);
        assertEquals(1, fonts.getAdapter().getItemCount());
        fonts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 720, 1280);
        // The row shows the file name without folder or extension, for example 楷体 from
        // /sdcard/Fonts/楷体.ttf.
        assertEquals("[楷体] ", Screens.texts(fonts));
        // A tap on the row shows the not_support_yet toast from the model module's resources.
        fonts.getChildAt(0).performClick();
        assertEquals(list.getString(com.briletix.model.fonts.R.string.not_support_yet), ShadowToast.getTextOfLatestToast());
    }

    /** The media store's file table, holding one font file. */
    public static class MediaFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection and order and returns one row shaped by the caller's
         * projection. The three values fill the first three columns in order, so a projection of
         * any other length makes addRow throw.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor files = new MatrixCursor(projection);
            files.addRow(new Object[]{"1", "/sdcard/Fonts/楷体.ttf", "1000"});
            return files;
        }

        /**
         * No writes are needed, so the remaining methods return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
