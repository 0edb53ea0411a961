/*
 * Shows an auto-advancing image banner as the top section of the recommendation list and sends
 * taps on its slides to help content. The header holder finds and configures the banner view when
 * it is built, and stores it in mBannerView. Until that happens, updateDatas does nothing. Once
 * the banner exists, updateDatas refills the slideshow from paired image and link lists and
 * commits it. Taps are handled by slide position: the first slide plays a help video in a browser,
 * and the next four open the FAQ screen.
 */
package com.briletix.font.fragments.sectioned;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briletix.font.ImageSlideshow.ImageSlideshow;
import com.briletix.font.R;
import com.briletix.font.activity.FaqActivity;
import com.briletix.font.fragments.RecommendFontsFragment;
import com.briletix.font.utils.MobclickAgentUtil;

import java.util.List;

public class HomeRecommendBannerSection extends StatelessSection {

    private RecommendFontsFragment mRecommendFontsFragment;
    private Context mContext;

    public HomeRecommendBannerSection(RecommendFontsFragment fragment,Context context) {
        super(R.layout.fragment_recmend_banner_layout, R.layout.fragment_empty_head_layout);
        mContext = context;
        mRecommendFontsFragment = fragment;
    }

    /**
     * Filled by BannerViewHolder's constructor and null before then, which updateDatas checks for.
     */
    public ImageSlideshow mBannerView;

    /**
     * imgLinkList must hold at least as many entries as imgUrlList, since index i is read from
     * both. For example, three URLs with only two links throws at i = 2. An empty URL list still
     * clears and commits, leaving an empty banner.
     */
    public void updateDatas(List<String> imgUrlList, List<String> imgLinkList) {
        if (null == mBannerView) return;
        // Clearing first keeps repeated updates from adding the same slides again.
        mBannerView.clearData();
        if (imgUrlList.size() != 0) {
            for (int i = 0; i < imgUrlList.size(); i++) {
                mBannerView.addImageTitle(imgUrlList.get(i), imgLinkList.get(i));
            }

        }
        // Called once after the loop, even when no slides were added.
        mBannerView.commit();
        //set loading status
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
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        BannerViewHolder headerHolder = (BannerViewHolder) holder;

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
            mBannerView = (ImageSlideshow) itemView.findViewById(R.id.banner);
            // Dot spacing and size of 12 and a slide delay of 3000 are set here, before any data
            // arrives.
            mBannerView.setDotSpace(12);
            mBannerView.setDotSize(12);
            mBannerView.setDelay(3000);
            updateLoadingStatus(1);
            mBannerView.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Positions 1 to 4 all open FaqActivity, and any higher position is ignored.
                    // Each handled slide first records a help-use count.
                    switch (position) {
                        case 0:
                            MobclickAgentUtil.onUseHelpCounts(mContext);//帮助界面可使用量
                            // intent0 is only a probe: it is resolved to check whether the named
                            // browser activity exists, and it is never started.
                            Intent intent0 = new Intent();
                            intent0.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            Intent intent1 = new Intent();
                            intent1.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse("http://videos.example/QQ_font_help.mp4");
                            intent1.setData(uri);
                            PackageManager pm = mContext.getPackageManager();
                            ResolveInfo info = pm.resolveActivity(intent0, 0);
                            // When that browser activity is found, the view intent is pinned to
                            // it. Otherwise it stays implicit, and the system picks any app that
                            // can view the URI.
                            if (info != null) {
                                intent1.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            }
                            mContext.startActivity(intent1);
                            break;
                        case 1:
                            MobclickAgentUtil.onUseHelpCounts(mContext);//帮助界面可使用量
                            mContext.startActivity(new Intent(mContext, FaqActivity.class));
                            break;
                        case 2:
                            MobclickAgentUtil.onUseHelpCounts(mContext);//帮助界面可使用量
                            mContext.startActivity(new Intent(mContext, FaqActivity.class));
                            break;
                        case 3:
                            MobclickAgentUtil.onUseHelpCounts(mContext);//帮助界面可使用量
                            mContext.startActivity(new Intent(mContext, FaqActivity.class));
                            break;
                        case 4:
                            MobclickAgentUtil.onUseHelpCounts(mContext);//帮助界面可使用量
                            mContext.startActivity(new Intent(mContext, FaqActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }

    /**
     * The status values passed in by this section are 1 when the header is built and 3 after the
     * banner data is committed.
     */
    public void updateLoadingStatus(int status) {
    }
}
