/*
 * Runs the first-launch guide: a pager of three full-page images with a page indicator, which
 * gives way to a start button on the last page. initView records today's date under "oldDate",
 * attaches the adapter and the indicator to the pager, and swaps the indicator and the button as
 * pages are selected. Pressing start opens a disclaimer dialog. Accepting stores FIRST as false
 * and moves on to MainActivity, while declining closes the host activity without storing anything.
 */
package com.briletix.font.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.briletix.font.R;
import com.briletix.font.activity.MainActivity;
import com.briletix.font.util.AppUtils;
import com.briletix.font.widgets.CircleIndicator;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

public class SetupFragment extends MbaseFragment {

    /**
     * Captured in onAttach so that the adapter's inflater, the preference write and the launch
     * intent all have a context; it is null until the fragment is attached.
     */
    private Context mContext;
    private SharedPreferences preferences;
    private CircleIndicator mPagerIndicator;

    public static SetupFragment newInstance() {
        return new SetupFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void initView(View view) {
        // Written as a year-month-day string each time the guide view is built, so showing the
        // guide again overwrites the earlier value.
        SharedPreferencesUtils.setString(getActivity().getApplicationContext(), "oldDate", AppUtils.formatCurrentDate("yyyy-MM-dd"));

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        final GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(guidePagerAdapter);
        mPagerIndicator = view.findViewById(R.id.pager_indicator);
        mPagerIndicator.setViewPager(viewPager);
        final Button start = view.findViewById(R.id.start);
        start.setOnClickListener(v -> showPrivacyDialog());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three guide images the last index is 2. Selecting page 2 shows the start
                // button and hides the indicator, and swiping back to page 0 or 1 reverses that.
                if (position == guidePagerAdapter.getCount() - 1) {
                    start.setVisibility(View.VISIBLE);
                    mPagerIndicator.setVisibility(View.GONE);
                } else {
                    start.setVisibility(View.GONE);
                    mPagerIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A new dialog is built on every tap. Only the positive button writes the FIRST flag, so
     * declining leaves the flag as it was.
     */
    public void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.mianze_content);
        builder.setTitle(R.string.mianze);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is stored before finish() switches screens, so it is already set when
                // MainActivity starts.
                SharedPreferencesUtils.setBoolean(mContext, "FIRST", false);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining only ends the host activity; MainActivity is not started on this path.
                getActivity().finish();
            }
        });
        builder.create().show();
    }

    /**
     * Starts MainActivity from the attached context and then finishes the host activity, so
     * pressing back from MainActivity does not return to the guide.
     */
    public void finish() {
        mContext.startActivity(new android.content.Intent(mContext, MainActivity.class));
        getActivity().finish();
    }

    @Override
    public void initParams(Bundle params) {
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_setup;
    }

    /**
     * Inflates one page for each entry of guidePagerIds, and the array length is the page count.
     * Adding an image id therefore adds a page and moves the point where the start button appears.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        // 页面资源id
        private int[] guidePagerIds = {
                R.mipmap.guide_one,
                R.mipmap.guide_two,
                R.mipmap.guide_three
        };

        @Override
        public int getCount() {
            return guidePagerIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot set to false and then added explicitly below, so the page
            // enters the container exactly once.
            View page = LayoutInflater.from(mContext).inflate(R.layout.guide_pager_item, container, false);
            ImageView imageView = page.findViewById(R.id.image);
            // The image is applied as the view's background rather than its source, so it is
            // stretched to the view's bounds.
            imageView.setBackgroundResource(guidePagerIds[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, which isViewFromObject matches
            // by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
