/*
 * Shows a grid of company entries as one section of the recommendation list, and each tap opens
 * CompanyH5Activity for the tapped company. The grid is a nested RecyclerView inside the section's
 * header. It is fed by a CompanyBeanAdapter that the section creates once and keeps for its
 * lifetime. updateDatas hands new company lists to that adapter whether or not the header has been
 * bound yet.
 */
package com.briletix.font.fragments.sectioned;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briletix.font.R;
import com.briletix.font.activity.CompanyH5Activity;
import com.briletix.font.adapter.CompanyBeanAdapter;
import com.briletix.model.fonts.bean.CompanyBean;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendCompanySection extends StatelessSection {

    private Context mContext;
    private CompanyBeanAdapter mAdapter;

    public HomeRecommendCompanySection(Context context) {
        super(R.layout.fragment_recmend_company_layout, R.layout.fragment_empty_head_layout);
        mContext = context;
        mAdapter = new CompanyBeanAdapter(mContext);
    }


    /**
     * Passes the list to the shared adapter, then reports loading status 3, the same value the
     * other sections use once their data has arrived.
     */
    public void updateDatas(List<CompanyBean> companyBeens) {
        mAdapter.setDatas(companyBeens);
        updateLoadingStatus(3);
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getContentItemsTotal() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new CompanyViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        CompanyViewHolder headerHolder = (CompanyViewHolder) holder;
        // Five columns laid out vertically (orientation 1) and not reversed; for example, twelve
        // companies fill rows of five, five and two. A new manager is created on each bind.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5, 1, false);
        headerHolder.recyclerView.setLayoutManager(gridLayoutManager);
        headerHolder.recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CompanyBeanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent();
                intent.setClass(mContext, CompanyH5Activity.class);
                Bundle bundle = new Bundle();
                // Looked up in the adapter's current data at tap time; the item must be
                // Serializable for the cast to succeed.
                Serializable companyBean = (Serializable) mAdapter.getDatas().get(postion);
                bundle.putSerializable("comLinkTag", companyBean);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // Reports status 1 as soon as the header exists, before any company data has been set.
            updateLoadingStatus(1);
        }
    }

    public void updateLoadingStatus(int status) {
    }
}
