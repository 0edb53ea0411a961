/*
 * Serves a fixed list of BaseFragment pages to a ViewPager, taking each tab title from the
 * fragment's getFragmentTitle with the stored context.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briletix.font.fragments.BaseFragment;

import java.util.List;

/**
 * viewpager的适配器
 */

public class FragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> mLists;
    private Context mContext;

    public FragmentAdapter(FragmentManager fm, Context context, List<BaseFragment> lists) {
        super(fm);
        this.mContext = context;
        this.mLists = lists;
    }

    @Override
    public int getCount() {
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mLists.get(position).getFragmentTitle(mContext);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to find a fragment it already added; with position
        // ids, the page at a given position is reused instead of calling getItem again.
        return position;
    }
}
