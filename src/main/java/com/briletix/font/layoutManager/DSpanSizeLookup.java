/*
 * Sizes grid cells for a GridLayoutManager by asking the MoreFontAdapter whether each position is
 * a random item.
 */
package com.briletix.font.layoutManager;

import android.support.v7.widget.GridLayoutManager;

import com.briletix.font.adapter.MoreFontAdapter;

public class DSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private MoreFontAdapter adapter;
    private int mSpanSize;

    public DSpanSizeLookup(MoreFontAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        // Random items always take 2 spans, whatever spanSize was given; every other item takes
        // the spanSize passed to the constructor.
        return adapter.isRandom(position) ? 2 : mSpanSize;
    }
}
