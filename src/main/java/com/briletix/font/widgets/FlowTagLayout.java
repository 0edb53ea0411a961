/*
 * Builds one child view per adapter item and places the children left to right, starting a new row
 * when the next one would pass the content width. The adapter is watched through a
 * DataSetObserver, so any data change rebuilds every child together with its click handler.
 * onMeasure and onLayout run the same wrapping walk over the children, one to size the group and
 * one to place them, so the two must stay in step. Selection lives only in each child's selected
 * flag.
 */
package com.briletix.font.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays the adapter's tag views out in rows that wrap. A tap reports the tag; with a check mode
 * (1 single, 2 several) taps also select tags.
 */
public class FlowTagLayout extends ViewGroup {
    /**
     * Modes for setTagCheckedMode: NONE only reports taps, SINGLE keeps exactly the tapped tag
     * selected, and MULTI toggles each tapped tag.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    private int checkedMode = FLOW_TAG_CHECKED_NONE;
    private OnTagClickListener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public interface OnTagClickListener {
        void onTagClick(FlowTagLayout layout, View view, int position);
    }

    /** Tells which tags may be tapped. */
    public interface ItemEnabledChecker {
        /**
         * Consulted only when the adapter itself implements this interface; with any other adapter
         * every tag is enabled.
         */
        boolean isItemEnabled(int position);
    }

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int mode) {
        checkedMode = mode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * The observer moves from the old adapter to the new one before the rebuild, so the old
     * adapter's changes no longer reach this layout.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reload();
    }

    /**
     * Views are requested with no view to reuse, one per position. Each click handler keeps its
     * own position and view, so it reports the index the tag had at this rebuild.
     */
    private void reload() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(i, null, this);
            boolean enabled = !(adapter instanceof ItemEnabledChecker) || ((ItemEnabledChecker) adapter).isItemEnabled(i);
            tag.setEnabled(enabled);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkedMode == FLOW_TAG_CHECKED_SINGLE) {
                        // Tapping a tag that is already selected leaves it selected, and every
                        // other child is cleared.
                        for (int c = 0; c < getChildCount(); c++) {
                            getChildAt(c).setSelected(c == position);
                        }
                    } else if (checkedMode == FLOW_TAG_CHECKED_MULTI) {
                        tag.setSelected(!tag.isSelected());
                    }
                    // In every mode, NONE included, the listener hears the tap after the selection
                    // has changed.
                    if (listener != null) {
                        listener.onTagClick(FlowTagLayout.this, tag, position);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params get wrap_content in both directions.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the content width available for a row. The x > 0 test lets a tag wider than that
        // still take a row of its own, so no empty row is left. Example: width 300 and tags 120,
        // 120, 100 give one row of 120+120 and a second row of 100, and the height is the two row
        // heights plus padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // An EXACTLY width is kept as given; otherwise the width is the widest row plus padding.
        // The height is then resolved against its own spec.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, the widths measured above and the same wrap rule, so the tags
        // land on the rows that onMeasure counted.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
