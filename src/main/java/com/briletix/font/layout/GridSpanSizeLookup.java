/*
 * Tells a GridLayoutManager how many spans each RecyclerView position fills: positions the adapter
 * reports as ads get 2, and all others get the spanCount passed to the constructor.
 */
package com.briletix.font.layout;

import android.support.v7.widget.GridLayoutManager;

import com.briletix.font.adapter.MixedFontAdapter;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private MixedFontAdapter adapter;
    private int spanCount;

    public GridSpanSizeLookup(MixedFontAdapter adapter, int spanCount) {
        super();
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isAdAt(position)? 2:spanCount;
    }

}
