/*
 * Calls onLoadMore from each scroll callback once the first visible position reaches total items
 * minus attached child views. For example, 20 items, 6 children and first visible 14 gives
 * 20-6=14, which is at most 14, so it loads. It fires again on every further scroll while that
 * holds.
 */
package com.briletix.font.adstractClass;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * recyclerview加载更多监听
 */

public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    private GridLayoutManager mGridLayoutManager;

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    public EndLessOnScrollListener(GridLayoutManager gridLayoutManager) {
        this.mGridLayoutManager = gridLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount =mGridLayoutManager.getItemCount();
        firstVisibleItem =mGridLayoutManager.findFirstVisibleItemPosition();
        if ((totalItemCount- visibleItemCount)<=firstVisibleItem) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();


}
