/*
 * Hosts two child pages in a ViewPager under a custom tab bar and passes requests between them and
 * MainFragment. initMyTabLayout builds the children when the view is created and hands each one
 * this fragment through setCallback or setListener. refreshOnline and refreshLocal only call
 * MainFragment's showPage1 and showPage2. refreshTabs and onHiddenChanged reset the online page's
 * edit mode and reload the local page. Analytics page timing starts in onResume and ends in
 * onPause under the local font title.
 */
package com.briletix.font.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.adapter.ContentPagerAdapter;
import com.briletix.font.widgets.MyTabLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Local font page with two inner tabs: OnlineFontFragment at 0 and LocalFontFragment at 1. The tabs and
 * the pager are kept on the same index in both directions.
 */
public class LocalFontFragment2 extends BaseFragment3 {
    private List<BaseFragment> mFragmentList;
    private ViewPager mViewPager;
    private MyTabLayout mMyTab;
    private OnlineFontFragment onlineFontFragment;
    private LocalFontFragment localFontFragment;


    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the pager adapter and the analytics calls, all of which run after attach.
        this.mContext = context;

    }

    @Override
    public int getLayoutId() {
        return R.layout.lcoal_font_layout;
    }

    @Override
    public void loadContent() {

    }

    private MainFragment mainFragment;

    /**
     * Must be set before refreshOnline or refreshLocal is called, or they throw a
     * NullPointerException. MainFragment sets it when it creates this fragment.
     */
    public void setListener(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void refreshOnline() {
        mainFragment.showPage1();
    }

    public void refreshLocal() {
        mainFragment.showPage2();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMyTab = (MyTabLayout) view.findViewById(R.id.my_tab);
        mViewPager = (ViewPager) view.findViewById(R.id.my_viewPager);
        super.getReturnText().setText(R.string.change_font);
        initMyTabLayout();
    }

    private void initMyTabLayout() {
        // Runs on every onViewCreated, so a recreated view gets new child fragments, and the
        // fields point at those new children.
        mFragmentList = new LinkedList<>();
        onlineFontFragment = new OnlineFontFragment();
        onlineFontFragment.setCallback(this);
        localFontFragment = new LocalFontFragment();
        localFontFragment.setListener(this);
        mFragmentList.add(onlineFontFragment);
        mFragmentList.add(localFontFragment);
        // Keeps both inner pages alive, so refush can reach both without recreating them.
        mViewPager.setOffscreenPageLimit(2);
        // The child fragment manager ties both pages to this fragment's lifecycle rather than the
        // activity's.
        ContentPagerAdapter adapter = new ContentPagerAdapter(
                getChildFragmentManager(), mContext, mFragmentList);
        // The tab bar gets the same list as the pager, so tab i and page i are always the same
        // fragment.
        mMyTab.setTabData(mFragmentList);
        mViewPager.setAdapter(adapter);
        mMyTab.setOnTabSelectListener(new MyTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // setOnPageChangeListener replaces any earlier single listener rather than adding one.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mMyTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets both the tab and the pager, because a call from outside comes through neither listener.
     */
    public void selectTab(int position) {
        mMyTab.setCurrentTab(position);
        mViewPager.setCurrentItem(position);
    }

    /**
     * Refreshes both lists. The inner fragments are created in initMyTabLayout, so this needs the
     * view to exist first.
     */
    public void refreshTabs() {
        onlineFontFragment.resetEditMode();
        localFontFragment.reload();
    }

    /**
     * Refreshes both when the fragment is hidden and when it is shown. This also needs
     * initMyTabLayout to have run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onlineFontFragment.resetEditMode();
        localFontFragment.reload();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.local_font);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name given to onPageStart must match the one given to onPageEnd, so both read the
        // same string resource.
        MobclickAgent.onPageStart(getResources().getString(R.string.local_font));
        // Paired with onPause below and both use the context stored in onAttach, which is always
        // set before resume.
        MobclickAgent.onResume(mContext);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.local_font));
        MobclickAgent.onPause(mContext);
    }
}
