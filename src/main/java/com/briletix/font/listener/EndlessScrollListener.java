/*
 * Scroll listener for a grid RecyclerView that calls loadMore with a rising page number when the
 * last items come into view. The loading flag blocks further requests until the adapter's item
 * count grows past the count seen at the last request.
 */
package com.briletix.font.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private GridLayoutManager layoutManager;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager=layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // Example: with previousTotal 20, a page that raises the count to 40 clears loading;
            // if the page adds nothing, loading stays true and no more pages are requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // load the next page once the end of the list has been reached
        if (!loading && (totalItemCount - visibleItemCount)
                <= firstVisibleItem){
            // Example: 20 items, 6 visible and the first visible at 14 gives 20 - 6 = 14 <= 14, so
            // the next page is requested.
            currentPage++;
            loadMore(currentPage);
            loading = true;
        }
    }

    public abstract void loadMore(int page);
}
