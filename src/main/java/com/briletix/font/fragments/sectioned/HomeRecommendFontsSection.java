/*
 * Shows the recommended fonts as a vertical list of style groups inside the section's header, and
 * adds a native express ad to that list once data arrives. updateDatas hands the groups to a
 * RecomendAdapter, hides the progress view, then starts one ad request, whose loaded views go back
 * to the same adapter. The header holder captures the progress view and shows it, so
 * updateLoadingStatus relies on the header having been built first. Tapping a single font opens
 * FontDetail, and tapping a group opens StyleFontActivity for its style.
 */
package com.briletix.font.fragments.sectioned;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.briletix.font.R;
import com.briletix.font.activity.FontDetail;
import com.briletix.font.activity.StyleFontActivity;
import com.briletix.font.adapter.RecomendAdapter;
import com.briletix.font.bean.RecomendFont;
import com.briletix.font.utils.MobclickAgentUtil;
import com.briletix.font.utils.MyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFontsSection extends StatelessSection {

    private Context mContext;
    private NativeExpressAD mADManager;
    private RecomendAdapter mRecomendAdapter;
    /**
     * Set by RecommendViewHolder's constructor; updateLoadingStatus reads it, so it must not be
     * called before a header holder exists.
     */
    private LinearLayout mProgrssLayout;

    public HomeRecommendFontsSection(Context context) {
        super(R.layout.fragment_recmend_section_layout, R.layout.fragment_empty_head_layout);
        this.mContext = context;
        mRecomendAdapter = new RecomendAdapter(mContext);
    }

    /**
     * Order matters: the data is set and the progress view hidden before the ad request starts.
     * Each call replaces mADManager with a new loader and requests another ad.
     */
    public void updateDatas(List<RecomendFont> recomendFont) {
        mRecomendAdapter.setList(recomendFont);
        updateLoadingStatus(3);

        initRecommendAD(mContext);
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
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        RecommendViewHolder headerHolder = (RecommendViewHolder) holder;

        // Nested scrolling is turned off so this inner list leaves scroll handling to the outer
        // sectioned list. A new vertical layout manager is created on each bind.
        headerHolder.recyclerView.setHasFixedSize(false);
        headerHolder.recyclerView.setNestedScrollingEnabled(false);
        headerHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        headerHolder.recyclerView.setAdapter(mRecomendAdapter);

        mRecomendAdapter.setOnItemRecomedClickListener(new RecomendAdapter.OnItemReciverViewClickListener() {
            @Override
            public void onItemClick(View view, int childPosition, int position) {
                // Collects the group's non-null font tables in fixed order, one through eight,
                // skipping gaps, so childPosition indexes this compacted list rather than the
                // table number. For example, with tables one, three and four present, the list has
                // three entries and childPosition 1 opens table three. childPosition must be below
                // the number of tables found.
                List list = new ArrayList<>();
                // position selects the group from the adapter's current list at tap time.
                RecomendFont recomendFont = (RecomendFont) mRecomendAdapter.getList().get(position);
                if (null != recomendFont.getFontTableOne()) {
                    list.add(MyUtil.setFile(recomendFont.getFontTableOne()));
                }
                if (null != recomendFont.getFontTableTwo()) {
                    list.add(MyUtil.setFile(recomendFont.getFontTableTwo()));
                }
                if (null != recomendFont.getFontTableThree()) {
                    list.add(MyUtil.setFile(recomendFont.getFontTableThree()));
                }
                if (null != recomendFont.getFontTableFour()) {
                    list.add(MyUtil.setFile(recomendFont.getFontTableFour()));
                }
                if (null != recomendFont.getFontTableFive()) {
                    list.add(MyUtil.setFile(recomendFont.getFontTableFive()));
                }
                if (null != recomendFont.getFontTableSix()) {
                    list.add(MyUtil.setFile(recomendFont.getFontTableSix()));
                }
                if (null != recomendFont.getFontTableSeven()) {
                    list.add(MyUtil.setFile(recomendFont.getFontTableSeven()));
                }
                if (null != recomendFont.getFontTableEight()) {
                    list.add(MyUtil.setFile(recomendFont.getFontTableEight()));
                }
                // 跳转到详情页
                Intent intent = new Intent(mContext, FontDetail.class);
                Bundle bundle = new Bundle();
                Serializable tag = (Serializable) list.get(childPosition);
                bundle.putSerializable("tag", tag);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        mRecomendAdapter.setOnItemViewClickListener(new RecomendAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // The same style string is logged and then passed as styleTag, so the style screen
                // opens the style that was counted.
                RecomendFont recomendFont = (RecomendFont) mRecomendAdapter.getList().get(position);
                // 埋点,风格点击热度
                MobclickAgentUtil.fontDeatilFontStyleCalculation(mContext, recomendFont.getStyleString());
                Intent intent = new Intent(mContext, StyleFontActivity.class);
                intent.putExtra("styleTag", recomendFont.getStyleString());
                mContext.startActivity(intent);
            }
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // The progress view must be stored before updateLoadingStatus(1) runs below, because
            // that method reads it.
            mProgrssLayout = (LinearLayout) itemView.findViewById(R.id.progress_content);
            updateLoadingStatus(1);
        }
    }

    //to show loading progress
    public void updateLoadingStatus(int status) {
        // Only 1 (show) and 3 (hide) are handled; any other value leaves visibility unchanged.
        if (status == 1) {
            mProgrssLayout.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            mProgrssLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Requests full-width, auto-height ads. Only onADLoaded acts; the other callbacks, including
     * onNoAD, leave the list without an ad.
     */
    private void initRecommendAD(final Context context) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        mADManager = new NativeExpressAD(context, adSize, "YOUR_APP_ID",
                "YOUR_PLACEMENT_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // setAdView is called only when at least one ad view came back.
                if (null != mRecomendAdapter) {
                    if (list.size() > 0) {
                        mRecomendAdapter.setAdView(list);
                    }
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {

            }

            @Override
            public void onRenderFail(NativeExpressADView view) {

            }

            @Override
            public void onADExposure(NativeExpressADView view) {

            }

            @Override
            public void onADClicked(NativeExpressADView view) {

            }

            @Override
            public void onADClosed(NativeExpressADView view) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView view) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView view) {

            }
        });
        // Asks for a single ad, and the result arrives later through onADLoaded.
        mADManager.loadAD(1);
    }
}
