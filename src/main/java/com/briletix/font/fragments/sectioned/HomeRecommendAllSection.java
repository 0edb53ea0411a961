/*
 * Shows an endless two-column font grid as one section of a sectioned list, with a load-more
 * footer beneath it. The grid is a nested RecyclerView inside the section's header. A
 * MoreFontAdapter that the section owns drives it, and the single content item stays empty.
 * Callers page data in through updatePageFonts or resetPageFonts and toggle the footer with
 * showFootView. showFootView needs the footer holder to have been built first, because that holder
 * fills footLayout. Tapping a font opens FontDetail with the tapped item.
 */
package com.briletix.font.fragments.sectioned;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.briletix.font.R;
import com.briletix.font.activity.FontDetail;
import com.briletix.font.adapter.MoreFontAdapter;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendAllSection extends StatelessSection {


    private Context mContext;
    private MoreFontAdapter mAdapter;
    /**
     * Set only when the footer holder is built, so until then it is null and showFootView cannot
     * be used.
     */
    public RelativeLayout footLayout;
    private List<Object> mList;
    /**
     * Holds the grid manager most recently attached to a header; the one built in the constructor
     * is replaced on the first bind.
     */
    private GridLayoutManager mGridLayouManger;

    public HomeRecommendAllSection(Context context, List<Object> list) {
        super(R.layout.fragment_recmend_section_layout, R.layout.load_more_foot, R.layout.fragment_empty_head_layout);
        mContext = context;
        this.mList = list;
        mAdapter = new MoreFontAdapter(mContext, mList);
        mGridLayouManger = new GridLayoutManager(mContext, 2);
    }

    // The whole font grid lives in the header, so the section has a single content item
    @Override
    public int getContentItemsTotal() {
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }


    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new AllFontsViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        AllFontsViewHolder viewHolder = (AllFontsViewHolder) holder;
        // A layout manager serves one grid, so a new header holder gets its own.
        if (viewHolder.recyclerView.getLayoutManager() == null) {
            mGridLayouManger = new GridLayoutManager(mContext, 2);
            viewHolder.recyclerView.setLayoutManager(mGridLayouManger);
        }
        // The same adapter is reattached on every bind, so pages loaded earlier remain in the grid
        // when the header is rebound.
        viewHolder.recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MoreFontAdapter.OnItemClickListener()  {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent();
                intent.setClass(mContext, FontDetail.class);
                Bundle bundle = new Bundle();
                // The item is read from the adapter's current data at tap time, so after a reset
                // or page update the position maps to the list shown then. The item must be
                // Serializable or the cast fails.
                bundle.putSerializable("tag", (Serializable) mAdapter.getData().get(postion));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new AllFontsFootViewHolder(view);
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class AllFontsViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public AllFontsViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }


    public class AllFontsFootViewHolder extends RecyclerView.ViewHolder {

        // 加载更多
        public AllFontsFootViewHolder(View itemView) {
            super(itemView);
            footLayout = (RelativeLayout) itemView.findViewById(R.id.foot);
        }
    }

    /**
     * Both page methods forward the list to the shared adapter, the same one the header grid
     * displays, so the header need not be rebound to pass it on.
     */
    public void updatePageFonts(List<Object> list) {
        mAdapter.updateDatas(list);
    }

    public void resetPageFonts(List<Object> list) {
        mAdapter.resetDatas(list);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden footer takes up no space below the grid.
     */
    public void showFootView(boolean isShow) {
        if (isShow) {
            footLayout.setVisibility(View.VISIBLE);
        } else
            footLayout.setVisibility(View.GONE);
    }
}
