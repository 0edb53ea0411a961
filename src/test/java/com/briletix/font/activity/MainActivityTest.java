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
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.briletix.font.ImageSlideshow.ImageSlideshow;
import com.briletix.font.R;
import com.briletix.font.Screens;
import com.briletix.font.fragment.LocalFontFragment2;
import com.briletix.font.fragment.MainFragment;
import com.briletix.font.fragment.RecommendFragment;
import com.briletix.font.fragment.StarSameFragment;
import com.briletix.font.view.NoScrollViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen with its two tabs, and the pages of its Home tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void serve() throws Exception {
        server.FileServer.start();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(4);
        return activity;
    }

    private static MainFragment home(MainActivity activity) {
        return Screens.page(activity.getSupportFragmentManager(), MainFragment.class);
    }

    @Test
    public void showsTheSeededBannersAndBothTabs() {
        MainActivity activity = start();
        assertEquals(3, ((ImageSlideshow) activity.findViewById(R.id.is_gallery)).getImageCount());
        assertEquals("[首页] [发现] ", Screens.texts(activity.findViewById(R.id.my_tab)));
    }

    @Test
    public void homeListsCompaniesGroupsAndFontsAndLoadsTheNextPageAtTheBottom() {
        MainActivity activity = start();
        RecommendFragment recommend = Screens.page(home(activity).getChildFragmentManager(), RecommendFragment.class);
        View page = recommend.getView();
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.company_info_recycler)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.reycler)).getAdapter().getItemCount());
        RecyclerView fonts = page.findViewById(R.id.all_font_reclyer);
        assertEquals(10, fonts.getAdapter().getItemCount());

        NestedScrollView scroll = page.findViewById(R.id.main_layout);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 720, 1280);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        Screens.settle(2);
        assertEquals(12, fonts.getAdapter().getItemCount());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndDownloadsShowsTheLocalPage() {
        MainActivity activity = start();
        MainFragment home = home(activity);
        RecommendFragment recommend = Screens.page(home.getChildFragmentManager(), RecommendFragment.class);
        ListView drawer = recommend.getView().findViewById(R.id.left_listview);
        Class<?>[] screens = {CollectionFontActivity.class, null, MyCommentAcitity.class, FaqActivity.class,
                CommonProblemActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(drawer.getChildAt(i), i, drawer.getAdapter().getItemId(i));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals(null, started);
                assertEquals(3, ((NoScrollViewPager) home.getView().findViewById(R.id.viewpager_fragment_pager)).getCurrentItem());
                assertNotNull(Screens.page(home.getChildFragmentManager(), LocalFontFragment2.class).getView());
            } else {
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
        discover.setUserVisibleHint(true);
        Screens.settle(2);
        WebView web = discover.getView().findViewById(R.id.same_font);
        assertEquals("http://127.0.0.1:8765/files/pages/star.html", shadowOf(web).getLastLoadedUrl());

        // the network goes away: the page gives way to the retry button, which works once it is back
        shadowOf(cm).setActiveNetworkInfo(null);
        discover.onConnectivityChanged(false);
        View retry = discover.getView().findViewById(R.id.rushButton);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(View.VISIBLE, retry.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        web.loadUrl("about:blank");
        retry.performClick();
        assertFalse(retry.getVisibility() == View.VISIBLE);
        assertTrue(web.getVisibility() == View.VISIBLE);
        assertEquals("http://127.0.0.1:8765/files/pages/star.html", shadowOf(web).getLastLoadedUrl());
    }
}
