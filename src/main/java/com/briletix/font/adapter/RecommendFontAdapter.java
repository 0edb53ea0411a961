/*
 * Shows recommended-font rows, each with a style picture and an inner two-column grid of up to
 * eight fonts, and the grid is rebuilt on every bind. A click in the inner grid is passed on with
 * the grid index and the row index, and a click on the picture reports the row index. Ads are not
 * separate rows: row index 2 swaps its picture for the first ad view once setAdViews has supplied
 * one. setFonts copies the given fonts into the adapter's own list and refreshes it.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.briletix.font.R;
import com.briletix.font.bean.RecomendFont;
import com.briletix.font.db.PayStatisticsDao;
import com.briletix.font.util.AppUtils;
import com.briletix.model.fonts.bean.FontTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐字体列表Adapater
 */
public class RecommendFontAdapter extends RecyclerView.Adapter<RecommendViewHolder> {
    /**
     * 内容集合
     */
    private List<RecomendFont> recommendFonts = new ArrayList<>();

    /**
     * 内部字体Item的点击监听器
     */
    private OnInnerItemClickListener innerItemClickListener = null;

    /**
     * 选择字体监听器
     */
    private OnFontSelectListener fontSelectListener = null;

    /**
     * 封装传给详情页的一系列参数（额外数据）
     */
    private Map<String, Object> extras = new HashMap<>();

    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept by reference. Only its first element is ever shown, and only in row 2.
     */
    private List<NativeExpressADView> adViews;
    private PayStatisticsDao downloadStore;
    
    public RecommendFontAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置内部字体Item的点击监听器
     *
     * @param innerItemClickListener 监听器实例引用
     */
    public void setOnInnerItemClickListener(final OnInnerItemClickListener innerItemClickListener) {
        this.innerItemClickListener = innerItemClickListener;
    }

    /**
     * 设置选择字体监听器
     */
    public void setOnFontSelectListener(OnFontSelectListener fontSelectListener) {
        this.fontSelectListener = fontSelectListener;
    }

    /**
     * Copies the elements, so later changes to the caller's list don't reach the adapter until
     * setFonts is called again.
     */
    public void setFonts(List<RecomendFont> fonts) {
        recommendFonts.clear();
        recommendFonts.addAll(fonts);
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here. An ad set after row 2 has been bound shows only when that row
     * binds again.
     */
    public void setAdViews(List<NativeExpressADView> views) {
        adViews = views;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.recomend_item, parent, false);
        return new RecommendViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder viewHolder, final int position) {
        // Each row gets its own list, handed to its inner FontAdapter.
        final List<FontTable> selectedTables = new ArrayList<>();
        final RecomendFont font = recommendFonts.get(position);
        // A slot counts only if it is present and has a non-empty object id. Slots are checked in
        // order from one to eight and empty ones close up, so slots one, three and four give a
        // three-item grid with indexes 0 to 2.
        if (font.getFontTableOne() != null && !TextUtils.isEmpty(font.getFontTableOne().getObjectId())) {
            selectedTables.add(AppUtils.prepareFontFile(font.getFontTableOne()));
        }
        if (font.getFontTableTwo() != null && !TextUtils.isEmpty(font.getFontTableTwo().getObjectId())) {
            selectedTables.add(AppUtils.prepareFontFile(font.getFontTableTwo()));
        }
        if (font.getFontTableThree() != null && !TextUtils.isEmpty(font.getFontTableThree().getObjectId())) {
            selectedTables.add(AppUtils.prepareFontFile(font.getFontTableThree()));
        }
        if (font.getFontTableFour() != null && !TextUtils.isEmpty(font.getFontTableFour().getObjectId())) {
            selectedTables.add(AppUtils.prepareFontFile(font.getFontTableFour()));
        }
        if (font.getFontTableFive() != null && !TextUtils.isEmpty(font.getFontTableFive().getObjectId())) {
            selectedTables.add(AppUtils.prepareFontFile(font.getFontTableFive()));
        }
        if (font.getFontTableSix() != null && !TextUtils.isEmpty(font.getFontTableSix().getObjectId())) {
            selectedTables.add(AppUtils.prepareFontFile(font.getFontTableSix()));
        }
        if (font.getFontTableSeven() != null && !TextUtils.isEmpty(font.getFontTableSeven().getObjectId())) {
            selectedTables.add(AppUtils.prepareFontFile(font.getFontTableSeven()));
        }
        if (font.getFontTableEight() != null && !TextUtils.isEmpty(font.getFontTableEight().getObjectId())) {
            selectedTables.add(AppUtils.prepareFontFile(font.getFontTableEight()));
        }
        // Each bind makes a new inner adapter and layout manager, replacing the ones on the
        // recycled holder.
        FontAdapter adapter = new FontAdapter(context,selectedTables);
        adapter.setOnItemClickListener(new FontAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                if (innerItemClickListener != null) {
                    // position is the row index captured at bind time, not re-read when the click
                    // happens.
                    innerItemClickListener.onItemClick(itemView,pos,position);
                }
            }
        });
        viewHolder.innerList.setAdapter(adapter);
        // Two columns, so a full set of eight fonts fills four grid rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        viewHolder.innerList.setLayoutManager(gridLayoutManager);

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontSelectListener != null) {
                    fontSelectListener.onFontSelect(position);
                }
            }
        });

        // Only row index 2 can carry an ad, and it always uses the first view in adViews. With no
        // ads, it shows the picture like every other row. A holder that showed the ad gets its
        // picture back first.
        if (viewHolder.image.getParent() == null) {
            viewHolder.imageContainer.removeAllViews();
            viewHolder.imageContainer.addView(viewHolder.image);
        }
        if (position == 2) {
            // 插入广告
            if (adViews != null && adViews.size() > 0) {
                NativeExpressADView adView = adViews.get(0);
                // 如果之前已经添加过广告，这里需要先将已有广告移除
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // This also takes the picture out, which is why image.getParent() is null on a
                // later bind of this holder.
                viewHolder.imageContainer.removeAllViews();
                viewHolder.imageContainer.addView(adView);

                // 手动渲染广告
                adView.render();
            } else {
                // Glide caches on disk, shows a half-size thumbnail first, and shows the launcher
                // icon if loading fails.
                Glide.with(context).load(font.getStylePicUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.5f).error(R.mipmap.ic_launcher).into(viewHolder.image);
            }
        } else {
            Glide.with(context).load(font.getStylePicUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.5f).error(R.mipmap.ic_launcher).into(viewHolder.image);
        }
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return recommendFonts == null? 0 : recommendFonts.size();
    }

    /**
     * 定义内部字体点击事件接口
     */
    public interface OnInnerItemClickListener {
        /**
         * rowPosition is the outer row index, and position is the index in the inner grid.
         */
        void onItemClick(View itemView, int position, int rowPosition);
    }

    public interface OnFontSelectListener {
        /**
         * position is the outer row index whose picture was tapped.
         */
        void onFontSelect(int position);
    }
}
