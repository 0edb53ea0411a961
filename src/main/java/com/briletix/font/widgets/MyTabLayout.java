/*
 * Builds one centred, equally weighted TextView tab per page and marks the chosen tab through its
 * selected flag and its text colour. A tap updates the highlight first. It then tells the listener
 * either that a new tab was chosen or that the current one was tapped again. current is the shared
 * index that both of these paths read and write.
 */
package com.briletix.font.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.fragment.BaseFragment;

import java.util.List;

/**
 * A row of tabs, one per page, titled with each page's getTitle; the current tab is highlighted.
 */
public class MyTabLayout extends LinearLayout {
    private OnTabSelectListener listener;
    private int current;

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(List<? extends BaseFragment> pages) {
        removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pages.get(i).getTitle(getContext()));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            // A width of 0 with weight 1 shares the row's width equally among the tabs.
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This must be read before setCurrentTab, which overwrites current.
                    boolean reselect = position == current;
                    setCurrentTab(position);
                    if (listener != null) {
                        if (reselect) {
                            listener.onTabReselect(position);
                        } else {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab);
        }
        // The old index is kept while it still fits. With current 3 and two pages the highlight
        // moves to 1; with no pages current becomes 0.
        setCurrentTab(Math.min(current, Math.max(pages.size() - 1, 0)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only restyles the tabs and calls no listener. Every child is cast to TextView, so only the
     * tabs made by setTabData may be children.
     */
    public void setCurrentTab(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.main_yellow : R.color.text_gray));
        }
    }
}
