/*
 * Drives the real MainActivity under Robolectric with native graphics, against a local file server
 * that is started once for the class, and checks what its Home and discover tabs and their nested
 * pages show and do. Each test builds a fresh activity through start. It then reaches nested
 * fragments by walking fragment managers: the activity's manager for the Home and discover pages,
 * the Home page's child manager for its recommend and local pages, and the local page's child
 * manager for its downloads and saved-list pages. Several tests first change shared process state,
 * such as network info, the brand field, a system property, or saved preferences and files, so the
 * screen reads that state as it starts.
 */
package com.briletix.font.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.os.Build;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.font.ImageSlideshow.ImageSlideshow;
import com.briletix.font.R;
import com.briletix.font.Screens;
import com.briletix.font.fragment.LocalFontFragment;
import com.briletix.font.fragment.LocalFontFragment2;
import com.briletix.font.fragment.OnlineFontFragment;
import com.briletix.font.fragment.MainFragment;
import com.briletix.font.fragment.RecommendFragment;
import com.briletix.font.fragment.StarSameFragment;
import com.briletix.font.bean.DocBean;
import com.briletix.font.config.StoragePaths;
import com.briletix.font.util.AppUtils;
import com.briletix.font.view.NoScrollViewPager;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.utils.CacheUtils;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The home screen with its two tabs, and the pages of its Home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @BeforeClass
    public static void serve() throws Exception {
        server.FileServer.start();
    }

    /**
     * setup carries the activity through create, start and resume, then settle is called with 4 so
     * loads begun on create can land before a test reads any view.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(4);
        return activity;
    }

    /**
     * The Home page sits in the activity's own manager; its child manager holds the recommend and
     * local pages the tests look up next.
     */
    static MainFragment home(MainActivity activity) {
        return Screens.page(activity.getSupportFragmentManager(), MainFragment.class);
    }

    @Test
    public void showsTheSeededBannersAndBothTabs() {
        MainActivity activity = start();
        // The slideshow's first child is its ViewPager, and an adapter count of 3 is the number of
        // banners the seeded data provides.
        ImageSlideshow banners = activity.findViewById(R.id.is_gallery);
        android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) banners.getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
        // texts renders each text as bracketed text followed by a space, so exactly these two tab
        // titles must appear, in this order.
        assertEquals("[首页] [发现] ", Screens.texts(activity.findViewById(R.id.my_tab)));

        // the home page's first banner opens the help video, in whatever views links when there is
        // no stock browser
        Screens.noStockBrowser();
        // The recommend page has its own slideshow under the same id, so it is found from that
        // page's root and not from the activity.
        RecommendFragment recommend = Screens.page(home(activity).getChildFragmentManager(), RecommendFragment.class);
        slides = (android.support.v4.view.ViewPager) ((ImageSlideshow) recommend.getView().findViewById(R.id.is_gallery)).getChildAt(0);
        ((View) slides.getAdapter().instantiateItem(slides, 0)).performClick();
        // instantiateItem returns the view of the first banner. Its click must start an implicit
        // VIEW intent, and a null component shows that no app class was named.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(null, video.getComponent());
    }

    @Test
    public void homeListsCompaniesGroupsAndFontsAndLoadsTheNextPageAtTheBottom() {
        MainActivity activity = start();
        RecommendFragment recommend = Screens.page(home(activity).getChildFragmentManager(), RecommendFragment.class);
        View page = recommend.getView();
        // Three companies, one group and ten fonts are what the seeded data yields on the first
        // load; only the font list grows by page.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.company_info_recycler)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.reycler)).getAdapter().getItemCount());
        RecyclerView fonts = page.findViewById(R.id.all_font_reclyer);
        assertEquals(10, fonts.getAdapter().getItemCount());

        // Nothing lays views out in this test, so the scroll view is measured and laid out at 720
        // by 1280 by hand; otherwise every height is zero and the scroll cannot reach the bottom.
        NestedScrollView scroll = page.findViewById(R.id.main_layout);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 720, 1280);
        // Scrolling by child height minus view height puts the view exactly at its bottom edge,
        // which triggers the next page. After settling, 10 rows become 12, so the second load
        // added two.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        Screens.settle(2);
        assertEquals(12, fonts.getAdapter().getItemCount());

        // told that the network is there, the page stays as it is
        recommend.onConnectivityChanged(true);
        assertEquals(View.VISIBLE, scroll.getVisibility());
    }

    @Test
    public void offlineTheHomePageHidesAndShowsBeforeItHasFontsAndDiscoverFetchesItsLinkOnRetry() {
        // The active network info is kept before networkOff so it can be put back later in this
        // same test.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        Screens.networkOff();
        MainActivity activity = start();
        MainFragment home = home(activity);
        RecommendFragment recommend = Screens.page(home.getChildFragmentManager(), RecommendFragment.class);
        // Hiding and then showing the recommend page while it is offline and has no fonts runs its
        // hidden-state handling on an empty page; the test requires only that neither step throws.
        home.getChildFragmentManager().beginTransaction().hide(recommend).commitNow();
        home.getChildFragmentManager().beginTransaction().show(recommend).commitNow();

        // setUserVisibleHint(true) is what starts the discover page's load, so it is called
        // directly because no tab switch happens here.
        StarSameFragment discover = Screens.page(activity.getSupportFragmentManager(), StarSameFragment.class);
        discover.setUserVisibleHint(true);
        Screens.settle(1);
        // The saved network info is restored before retry is pressed, so the retry can fetch the
        // page link, which must end at the star page on the local server.
        shadowOf(cm).setActiveNetworkInfo(network);
        discover.getView().findViewById(R.id.rushButton).performClick();
        Screens.settle(2);
        WebView web = discover.getView().findViewById(R.id.same_font);
        assertEquals("http://127.0.0.1:8765/files/pages/star.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pagesWhoseViewsAreMadeAgainKeepOneTitleSpacerAndTheirEvents() {
        MainActivity activity = start();
        StarSameFragment discover = Screens.page(activity.getSupportFragmentManager(), StarSameFragment.class);
        android.view.ViewGroup titleBar = discover.getView().findViewById(R.id.title_bar);
        // The child count is taken before detach and attach destroy and rebuild the view; an equal
        // count afterwards shows the rebuilt view does not gain a second title spacer.
        int children = titleBar.getChildCount();
        activity.getSupportFragmentManager().beginTransaction().detach(discover).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(discover).commitNow();
        assertEquals(children, ((android.view.ViewGroup) discover.getView().findViewById(R.id.title_bar)).getChildCount());

        // The same rebuild is run on the downloads page, two managers down; a non-null view after
        // attach shows that it was created again.
        LocalFontFragment2 local = Screens.page(home(activity).getChildFragmentManager(), LocalFontFragment2.class);
        OnlineFontFragment downloads = Screens.page(local.getChildFragmentManager(), OnlineFontFragment.class);
        local.getChildFragmentManager().beginTransaction().detach(downloads).commitNow();
        local.getChildFragmentManager().beginTransaction().attach(downloads).commitNow();
        assertNotNull(downloads.getView());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndDownloadsShowsTheLocalPage() {
        MainActivity activity = start();
        MainFragment home = home(activity);
        RecommendFragment recommend = Screens.page(home.getChildFragmentManager(), RecommendFragment.class);
        // The drawer list lives inside the recommend page's layout, not in the activity's.
        ListView drawer = recommend.getView().findViewById(R.id.left_listview);
        // Expected screen for each drawer position, in order; null marks the downloads item, which
        // starts no activity.
        Class<?>[] screens = {CollectionFontActivity.class, null, MyCommentAcitity.class, FaqActivity.class,
                CommonProblemActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // performItemClick is given the row view, its position and its adapter id, the same
            // values a real tap on that row passes.
            drawer.performItemClick(drawer.getChildAt(i), i, drawer.getAdapter().getItemId(i));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (screens[i] == null) {
                // For the downloads item nothing is started; the Home pager moves to index 3
                // instead, and the local page must have a view.
                assertEquals(null, started);
                assertEquals(3, ((NoScrollViewPager) home.getView().findViewById(R.id.viewpager_fragment_pager)).getCurrentItem());
                assertNotNull(Screens.page(home.getChildFragmentManager(), LocalFontFragment2.class).getView());
            } else {
                // Every other item must start an explicit intent for exactly the listed class.
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void discoverLoadsItsSeededPageAndRetriesAfterAFailure() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        MainActivity activity = start();
        StarSameFragment discover = Screens.page(activity.getSupportFragmentManager(), StarSameFragment.class);
        // The visible hint starts the load, and two rounds of settle let it finish.
        discover.setUserVisibleHint(true);
        Screens.settle(2);
        WebView web = discover.getView().findViewById(R.id.same_font);
        assertEquals("http://127.0.0.1:8765/files/pages/star.html", shadowOf(web).getLastLoadedUrl());

        // one press of Back, down and up, steps back one page
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8765/files/pages/star.html");
        // With three entries pushed, the back key has an earlier page to go to.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8765/files/pages/huawei.html");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8765/files/pages/vivo.html");
        // View offers no getter for its key listener, so the listener is read by reflection from
        // the private listener holder; calling it runs the page's own handler.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // Both the down and the up event are sent, yet only one goBack may follow, so the handler
        // acts on just one of the two actions.
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // the network goes away: the page gives way to the retry button, which works once it is back
        shadowOf(cm).setActiveNetworkInfo(null);
        // While no network is active, a report of true still leaves the web page showing; only a
        // report of false swaps in the retry button.
        discover.onConnectivityChanged(true);
        assertEquals(View.VISIBLE, web.getVisibility());
        discover.onConnectivityChanged(false);
        View retry = discover.getView().findViewById(R.id.rushButton);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry pressed while still offline keeps the button visible.
        retry.performClick();
        assertEquals(View.VISIBLE, retry.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Loading about:blank first means the last-loaded check below can pass only if the retry
        // itself loaded the star page again.
        web.loadUrl("about:blank");
        retry.performClick();
        assertFalse(retry.getVisibility() == View.VISIBLE);
        assertTrue(web.getVisibility() == View.VISIBLE);
        assertEquals("http://127.0.0.1:8765/files/pages/star.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theDownloadsPageListsADownloadedFontUsesItAndDeletesIt() throws Exception {
        // The brand field and the system property are overridden before the font is prepared, so
        // both the font's location and the later apply step follow that brand and API level.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "9");
        // what DownloadService leaves behind: the file where the brand keeps fonts, and its row
        FontTable font = new FontTable();
        font.setFontName("方正楷体");
        font.ttfDownloadUri = "http://127.0.0.1:8765/files/fonts/kaiti.ttf";
        // prepareFontFile derives the font's file from the name and download link set above, so
        // both must be set first. The parent folder is then made, and the stub font is copied in.
        AppUtils.prepareFontFile(font);
        font.getFile().getParentFile().mkdirs();
        Files.copy(new File("stubs/files/fonts/kaiti.ttf").toPath(), font.getFile().toPath());
        // The downloads page lists the font from this preference, whose key is the font name and
        // whose value is the whole font as JSON.
        SharedPreferencesUtils.setString(RuntimeEnvironment.getApplication(), font.fontName, new Gson().toJson(font));

        MainActivity activity = start();
        LocalFontFragment2 local = Screens.page(home(activity).getChildFragmentManager(), LocalFontFragment2.class);
        OnlineFontFragment downloads = Screens.page(local.getChildFragmentManager(), OnlineFontFragment.class);
        ListView list = downloads.getView().findViewById(R.id.drink_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("方正楷体", ((TextView) row.findViewById(R.id.font_name)).getText().toString());

        // use_font opens a confirm dialog. OK starts an apply that finishes asynchronously, so the
        // loop settles up to 100 rounds until fangzhengkaiti.hwt appears beside the font file.
        row.findViewById(R.id.use_font).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        for (int i = 0; i < 100 && !new File(font.getFile().getParent(), "fangzhengkaiti.hwt").exists(); i++) {
            Screens.settle(1);
        }
        assertTrue(new File(font.getFile().getParent(), "fangzhengkaiti.hwt").exists());

        // In this dialog the dialog_cancel button is the one that carries out the delete, as the
        // checks below show: the file is gone, the list is empty and the not-found view shows.
        row.findViewById(R.id.del_font).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertFalse(font.getFile().exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, downloads.getView().findViewById(R.id.not_found).getVisibility());
    }

    @Test
    public void theLocalPageListsTheFontsOfItsSavedListAndDeletesTheChecked() {
        // The last two entries are equal, and all three are listed, so duplicates are not merged
        // when the list loads.
        List<DocBean> saved = Arrays.asList(new DocBean("甲", "/sdcard/a.ttf"), new DocBean("乙", "/sdcard/b.ttf"), new DocBean("乙", "/sdcard/b.ttf"));
        // The list is written as JSON to search.json under the folder the local page reads when it
        // starts.
        CacheUtils.saveObject(StoragePaths.getVirtualOsDir() + "/lcoalFont/search.json", new Gson().toJson(saved));
        MainActivity activity = start();
        LocalFontFragment2 local = Screens.page(home(activity).getChildFragmentManager(), LocalFontFragment2.class);
        LocalFontFragment page = Screens.page(local.getChildFragmentManager(), LocalFontFragment.class);
        ListView list = page.getView().findViewById(R.id.drink_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("乙", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.font_name)).getText().toString());

        // the font saved twice goes with one delete
        page.getView().findViewById(R.id.btn_select).performClick();
        // A settle after entering select mode lets the check boxes appear. Select all followed by
        // commit must then leave the list empty.
        Screens.settle(0);
        page.getView().findViewById(R.id.btn_select_all).performClick();
        page.getView().findViewById(R.id.btn_commit).performClick();
        Screens.settle(0);
        assertEquals(0, list.getAdapter().getCount());
    }
}
