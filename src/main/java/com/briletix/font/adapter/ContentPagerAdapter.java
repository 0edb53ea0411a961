/*
 * Serves a caller-supplied list of BaseFragment pages to a ViewPager, using each fragment's own
 * getTitle for its tab label.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briletix.font.fragment.BaseFragment;

import java.util.List;

public class ContentPagerAdapter extends FragmentPagerAdapter {


    /**
     * Held by reference, so the pager reads the caller's list directly.
     */
    private List<BaseFragment> fragments;
    private Context context;

    public ContentPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the pager identifies each cached fragment by its index.
        return position;
    }
}
