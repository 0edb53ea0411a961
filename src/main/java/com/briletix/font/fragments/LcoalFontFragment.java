package com.briletix.font.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.adapter.FragmentAdapter;
import com.briletix.font.widgets.MyTabLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Local font page with two inner tabs: UpFontFragment at 0 and DownFontFragment at 1. The tabs and
 * the pager are kept on the same index in both directions.
 */
public class LcoalFontFragment extends TitleFragment {
    private List<BaseFragment> mFragmentList;
    private ViewPager mViewPager;
    private MyTabLayout mMyTab;
    private UpFontFragment upFontFragment;
    private DownFontFragment doFontFragment;


    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

    }

    @Override
    public int bindView() {
        return R.layout.lcoal_font_layout;
    }

    @Override
    public void fetchData() {

    }

    private EnterMainFragment enterMainFragment;

    /**
     * Must be set before toFindFragment or toFontCircleFragment is called, or they throw a
     * NullPointerException. EnterMainFragment sets it when it creates this fragment.
     */
    public void setEnterMainFragment(EnterMainFragment enterMainFragment) {
        this.enterMainFragment = enterMainFragment;
    }

    public void toFindFragment() {
        enterMainFragment.gotoFindframent();
    }

    public void toFontCircleFragment() {
        enterMainFragment.gotoFontCircleframent();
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
        mFragmentList = new LinkedList<>();
        upFontFragment = new UpFontFragment();
        upFontFragment.setLcoalFragment(this);
        doFontFragment = new DownFontFragment();
        doFontFragment.setLcoalFragment(this);
        mFragmentList.add(upFontFragment);
        mFragmentList.add(doFontFragment);
        // Keeps both inner pages alive, so refush can reach both without recreating them.
        mViewPager.setOffscreenPageLimit(2);
        FragmentAdapter adapter = new FragmentAdapter(
                getChildFragmentManager(), mContext, mFragmentList);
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
    public void gotoPostionFragment(int position) {
        mMyTab.setCurrentTab(position);
        mViewPager.setCurrentItem(position);
    }

    /**
     * Refreshes both lists. The inner fragments are created in initMyTabLayout, so this needs the
     * view to exist first.
     */
    public void refush() {
        upFontFragment.refush();
        doFontFragment.refush();
    }

    /**
     * Refreshes both when the fragment is hidden and when it is shown. This also needs
     * initMyTabLayout to have run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        upFontFragment.refush();
        doFontFragment.refush();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.local_font));
        MobclickAgent.onResume(mContext);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.local_font));
        MobclickAgent.onPause(mContext);
    }
}
