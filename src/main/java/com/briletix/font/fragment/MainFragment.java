/*
 * Hosts four content fragments in a ViewPager with swiping turned off, plus a tab fragment in a
 * separate container, and keeps the pager and the tabs in step. Tab taps, page-change events and
 * the showPage methods all go through setCurrentPage. It either moves the pager or, when the page
 * is already current, logs the page view and highlights the tab. A negative tab position instead
 * starts a scan activity on supported devices, and the scan result can refresh the local fonts
 * page and jump to it.
 */
package com.briletix.font.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.activity.ScanningActivity;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.font.util.UmengEvents;
import com.briletix.font.view.NoScrollViewPager;
import com.briletix.model.fonts.utils.RomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  Main UI
 */
public class MainFragment extends BaseFragment {
    /**
     * Request code that onActivityResult matches to recognise the scan activity's result.
     */
    private static final int REQUEST_SCAN = 0;
    private String refreshFlag;
    private Context hostContext;
    private FontTabFragment tabFragment;
    private List<Fragment> pages;
    private PageAdapter pagerAdapter;
    private String pageTitle;
    private FragmentManager fragmentManager;

    private NoScrollViewPager viewPager;
    private RecommendFragment homeFragment;
    private FontCircleFragment circleFragment;
    private StarSameFragment starSameFragment;
    /**
     * Page 3, and also the target of selectTab and of refreshes after a scan.
     */
    private LocalFontFragment2 localFragment;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.hostContext = activity;
    }
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout parameters declared on the layout root are
        // not applied.
        return inflater.inflate(R.layout.enter_main,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (NoScrollViewPager)view.findViewById(R.id.viewpager_fragment_pager);
        viewPager.setScroll(false); // 不允许页面滑动
        // Uses the child fragment manager, so the pages and the tab fragment belong to this
        // fragment rather than to the activity.
        fragmentManager = getChildFragmentManager();
        pages = new ArrayList<Fragment>();
        initPages();
    }

    private void initPages() {
        setupPagers(); // 设置页面pages
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(hostContext.getString(R.string.main_page));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(hostContext.getString(R.string.main_page));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.main_page);
    }

    /**
     * Forwards the index to the local fonts page; localFragment exists only after onViewCreated.
     */
    public void selectTab(int i){
        localFragment.selectTab(i);
    }

    /**
     * Static, so it needs only a Context; both button callbacks are empty, so the dialog only
     * informs the user.
     */
    public static void showUnsupportedDialog(Context context) { // 提示不支持的对话框
        DialogNomal dialog = new DialogNomal(context);
        dialog.setTitleText(R.string.title).setOkText(R.string.yes);
        dialog.setMessageText(R.string.os_notsupport_tip);
        dialog.setListener(new DialogNomal.DialogListener() {
            @Override
            public void onCancelClicked() {

            }

            @Override
            public void onOkClicked(String result) {

            }
        });
        dialog.show();
    }

    private void setupPagers() {

        circleFragment = new FontCircleFragment();
        starSameFragment = new StarSameFragment();
        homeFragment = new RecommendFragment();
        homeFragment.setCallback(this);
        localFragment = new LocalFontFragment2();
        localFragment.setListener(this);

        // This order fixes the page indices: 0 home, 1 star, 2 circle, 3 local, matching
        // onPageChosen and the showPage methods.
        pages.add(homeFragment);
        pages.add(starSameFragment);
        pages.add(circleFragment);
        pages.add(localFragment);
        tabFragment = new FontTabFragment();
        tabFragment.setTabListener(new TabCallback());
        fragmentManager.beginTransaction() // 开启一个Fragment事务，这个事务用来进行页面的切换
                .replace(R.id.viewpager_fragment_container, tabFragment)
                .commit(); // 开启事务的开启（begin）和结束要成对出现（commit）
        viewPager.setAdapter(pagerAdapter = new PageAdapter(fragmentManager));
        // With only four pages, a limit of 4 keeps every page alive, so switching pages never
        // recreates one.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // At startup the pager is already on item 0, so this goes straight to onPageChosen and
        // records the first page view.
        setCurrentPage(0); // 代理方法，onPageSelected()中也会调用这个方法
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data (the scan was left) carries no flag.
        refreshFlag = data != null ? data.getStringExtra("refush") : null;
        // Only flag "1" acts: it refreshes the local page's tabs, shows page 3 and selects that
        // page's tab 1. A null flag, "0" or any other value does nothing.
        if(requestCode == REQUEST_SCAN){
            if (refreshFlag != null && !refreshFlag.equals("0")) {
                if(refreshFlag.equals("1")){
                    localFragment.refreshTabs();
                    showPage3();
                    selectTab(1);
                }
            }
        }
    }

    public void showPage3(){
        setCurrentPage(3);
    }

    public void showPage1(){
        setCurrentPage(1);

    }

    public void showPage2(){
        setCurrentPage(2);

    }

    /**
     * Serves fragments by index from the shared pages list; the count follows that list, which
     * holds four after setupPagers.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Every pager change, including one started by setCurrentItem, arrives here. The page
            // is then current, so setCurrentPage reaches onPageChosen without looping.
            setCurrentPage(position); // 调用setCurrentPage()
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class TabCallback implements FontTabFragment.TabListener {
        @Override
        public void onTabSelected(int position) {
            // Non-negative positions are page indices; any negative value means the add-local-font
            // action.
            if(position >= 0){
                setCurrentPage(position);
            } else {
                UmengEvents.trackAddLocalFontClick(hostContext);
                // The scan opens only on devices matched by one of these RomUtils checks; all
                // other devices get the unsupported dialog.
                if(!RomUtils.isSamsung(hostContext) && !RomUtils.getInstance().isOppo()
                        && !RomUtils.getInstance().isHuawei() && !RomUtils.getInstance().isGionee()
                        && !RomUtils.getInstance().isVivo()){
                    showUnsupportedDialog(hostContext);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(hostContext, ScanningActivity.class);
                    startActivityForResult(intent, REQUEST_SCAN);
                }
            }
        }
    }

    /**
     * Moving the pager triggers onPageSelected, which calls back here with the new page already
     * current, so onPageChosen runs once per change. Example: on page 0, setCurrentPage(3) moves
     * the pager; onPageSelected(3) then finds 3 current and logs the local view.
     */
    private void setCurrentPage(int index) {
        int pageIndex = viewPager.getCurrentItem(); // 根据viewPager的序号来判断当前是哪一页
        if(index == pageIndex) {
            onPageChosen(index);
        } else
            viewPager.setCurrentItem(index); // 设置当前显示的是第几页，里面的参数表示序号
    }

    /**
     * Indices outside 0 to 3 log nothing but are still passed to the tab fragment.
     */
    private void onPageChosen(int index) {
        if (index == 0) {
            UmengEvents.trackOnlineView(hostContext);
        } else if (index == 1) {
            UmengEvents.trackStarView(hostContext);
        } else if (index == 2) {
            UmengEvents.trackNewsView(hostContext);
        } else if (index == 3) {
            UmengEvents.trackLocalView(hostContext);
        }

        tabFragment.selectTab(index); // 切换按钮，具体业务逻辑页面
    }


}
