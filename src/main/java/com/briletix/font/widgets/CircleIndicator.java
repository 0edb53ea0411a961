/*
 * Builds one dot view per adapter page when a ViewPager is attached. It recolours all dots
 * whenever the selected page changes. The page count is read once inside setViewPager, so the
 * pager needs its adapter first; a null adapter gives no dots.
 */
package com.briletix.font.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.briletix.font.R;

/**
 * A row of dots under a ViewPager, one per page, the current one highlighted.
 */
public class CircleIndicator extends LinearLayout {

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager) {
        setGravity(Gravity.CENTER);
        removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        // Dots are 8 dp in pixels. At density 2.0 each dot is 16 px with 8 px margins on both
        // sides, so neighbouring dots sit 16 px apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // Colours the dots for the current page at once, because onPageSelected fires only on
        // later changes.
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A new oval for every dot on every call, since one shared drawable would give every
            // dot the same colour. A position past the last dot leaves them all grey.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(getContext(), i == position ? R.color.main_yellow : R.color.text_gray));
            getChildAt(i).setBackground(dot);
        }
    }
}
