/*
 * Hosts the app's four main pages in a non-swiping ViewPager driven by a TabFragment placed above
 * it. Tab clicks, the pager's page-selected callback and the public goto methods all go through
 * setCurrentItem. That method moves the pager and, once the pager is on the requested page, logs a
 * view count and highlights the matching tab. A negative tab position starts a scan activity on
 * some device makers' ROMs and shows an unsupported-system dialog on the rest. A scan result of
 * "1" refreshes the local font page and jumps to it.
 */
package com.briletix.font.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.briletix.font.utils.MobclickAgentUtil;
import com.briletix.font.view.NoScrollViewPager;
import com.briletix.model.fonts.utils.RomUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterMainFragment extends Fragment {
    private NoScrollViewPager mPager;
    private static final int DEFAULT_PAGE = 0;
    private FragmentManager mManager;
    private ViewPagerAdapter mAdapter;
    private Context mContext;

    private List<Fragment> mFragmentList;
    // 4个主页fragment
    private RecommendFragment recommendFragment;
    private FontCircleFragment mFontCircleFragment;
    private StarSameFragment mStarSameFragment;
    private LcoalFontFragment lcoalFontFragment;
    private String value;
    private String lcFontJsonPath;
    private TabFragment mTabFragment;
    private RecommendFontsFragment mRecommendFontsFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public EnterMainFragment() {

    }

    public static EnterMainFragment newInstance() {

        return new EnterMainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.enter_main, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPager = (NoScrollViewPager) view.findViewById(R.id.viewpager_fragment_pager);
        // Swiping is turned off, so pages change only through the tabs and the goto methods.
        mPager.setScroll(false);
        // The child manager ties the pages and the tab bar to this fragment's lifecycle instead of
        // the activity's.
        mManager = getChildFragmentManager();
        mFragmentList = new ArrayList<>();
        initFragment();
    }

    
    private void initFragment() {
            initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mContext.getString(R.string.main_page));

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mContext.getString(R.string.main_page));

    }

    public void gotoLcoalFontPostion(int code) {
        // Valid only after initView has created lcoalFontFragment; before that the field is null.
        lcoalFontFragment.gotoPostionFragment(code);
    }

    
    public void showNotSupportOsDialog(Context context) {
        DialogNomal dialog = new DialogNomal(context);
        dialog.setOpTitle(R.string.title).setRight(R.string.yes);
        dialog.setOpTitle(R.string.title).setLeft(R.string.no);
        dialog.addTextContentView(R.string.os_notsupport_tip);
        dialog.addOnClick(new DialogNomal.OnClick() {
            @Override
            public void right(String s) {

            }

            @Override
            public void left() {

            }
        });
        dialog.show();
    }

    
    private void initView() {
        mFontCircleFragment = new FontCircleFragment();
        mStarSameFragment = new StarSameFragment();
        recommendFragment = new RecommendFragment();
        mRecommendFontsFragment = new RecommendFontsFragment();
        mRecommendFontsFragment.setEnterMainFragment(this);
        recommendFragment.setEnterMainFragment(this);
        lcoalFontFragment = new LcoalFontFragment();
        lcoalFontFragment.setEnterMainFragment(this);
        // The list order fixes the page indices used everywhere: 0 recommend, 1 star same, 2 font
        // circle, 3 local fonts.
        mFragmentList.add(recommendFragment);
        mFragmentList.add(mStarSameFragment);
        mFragmentList.add(mFontCircleFragment);
        mFragmentList.add(lcoalFontFragment);
        mTabFragment = new TabFragment();
        mTabFragment.setOnTabClickListenser(new ViewPageTabClickListenser());
        mManager.beginTransaction().replace(R.id.viewpager_fragment_container, mTabFragment).commit();
        mPager.setAdapter(mAdapter = new ViewPagerAdapter(mManager));
        // A limit of 4 exceeds the three neighbours any of the four pages can have, so every page
        // stays created when another is shown.
        mPager.setOffscreenPageLimit(4);
        mPager.setOnPageChangeListener(new ViewPageChangeListener());
        // The pager already sits on page 0, so this call goes straight to
        // notifyPageChangeToFragments and logs the first recommend view.
        setCurrentItem(DEFAULT_PAGE);

    }


    public class ViewPageTabClickListenser implements TabFragment.OnTabClickListenser {

        @Override
        public void onTabClick(int position) {
            // Non-negative positions are page indices. A negative one is the local-font scan
            // button rather than a page.
            if (position >= 0) {
                setCurrentItem(position);
            } else {
                MobclickAgentUtil.addLaoclFontButtonCounts(mContext);
                if (RomUtils.isSamsung(mContext) || RomUtils.getInstance().isOppo() || RomUtils.getInstance().isHuawei() || RomUtils.getInstance().isGionee() || RomUtils.getInstance().isVivo()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ScanningActivity.class);
                    startActivityForResult(intent, 0);

                } else {
                    // not support
                    showNotSupportOsDialog(mContext);
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data (the scan was left) carries no flag.
        value = data != null ? data.getStringExtra("refush") : null;
        // Only request code 0, the scan started from the tab click, is handled; "0" or a missing
        // value leaves everything as it is.
        if (requestCode == 0) {
            if (value != null && !value.equals("0")) {

                if (value.equals("1")) {
                    // Refreshes the local list first, then shows page 3, then asks that page to
                    // show its inner position 1.
                    lcoalFontFragment.refush();
                    gotoLcoalframent();
                    gotoLcoalFontPostion(1);
                }

            }
        }

    }





    public void gotoLcoalframent() {
        setCurrentItem(3);
    }

    public void gotoFindframent() {
        setCurrentItem(1);
    }

    public void gotoFontCircleframent(){
        setCurrentItem(2);
    }


    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Pages come straight from mFragmentList, so the adapter relies on the list being
            // filled before it is set on the pager.
            return mFragmentList.get(pos);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    
    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int pos) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // The pager has already moved here, so setCurrentItem finds the positions equal and
            // only runs the notification step.
            setCurrentItem(pos);
        }
    }

    
    /**
     * Example: on page 0 a tap on tab 2 calls mPager.setCurrentItem(2). That fires
     * onPageSelected(2), which calls back here, and now 2 equals the current item, so the font
     * circle view is counted and tab 2 is highlighted.
     */
    private void setCurrentItem(int position) {
        if (position == mPager.getCurrentItem()) {
            notifyPageChangeToFragments(position);
        } else {
            mPager.setCurrentItem(position);
        }
    }

    
    /**
     * Each index matches one analytics counter; an index outside 0–3 logs nothing but still
     * updates the tab.
     */
    private void notifyPageChangeToFragments(int position) {
        if (position == 0) {
            MobclickAgentUtil.RecomdViewCounts(mContext);
        } else if (position == 1) {
            MobclickAgentUtil.fontStarSameViewCounts(mContext);
        } else if (position == 2) {
            MobclickAgentUtil.fontCircleViewCounts(mContext);
        } else if (position == 3) {
            MobclickAgentUtil.lcoalViewCounts(mContext);
        }
        mTabFragment.setCurrentTab(position);
    }


}
