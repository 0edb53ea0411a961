/*
 * Passes the width spec as both width and height to the normal ImageView measurement, so the
 * height is measured under the same constraint as the width. With an exact 120-pixel width, the
 * view becomes 120 by 120.
 */
package com.briletix.font.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square ImageView: its height follows its width, for the company icons of a grid.
 */
public class HKImageView extends ImageView {

    public HKImageView(Context context) {
        super(context);
    }

    public HKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
