/*
 * Looks up the views of both the font layout and the ad layout once per holder, so binding only
 * sets text, visibility and children. The old-price strike-through and the centred name are set up
 * here once, and binding never has to repeat them.
 */
package com.briletix.font.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.font.R;

/**
 * 字体Item与广告Item共用的ViewHolder，布局中不存在的控件为null
 */
class MixedViewHolder extends RecyclerView.ViewHolder {
    /**
     * 当前项字体名称
     */
    public TextView fontName;

    /**
     * 当前项价格
     */
    public TextView price;
    /**
     * Shown and hidden together with price and oldPrice.
     */
    public RelativeLayout priceContainer;
    public TextView oldPrice;

    /**
     * 字体推荐新标签
     */
    public ImageView newBadge;

    /**
     * Used only for ad rows, where the adapter swaps in the ad view.
     */
    public ViewGroup adContainer;

    /**
     * 构造方法
     */
    public MixedViewHolder(View itemView) {
        super(itemView);
        price = (TextView) itemView.findViewById(R.id.price);
        oldPrice = (TextView) itemView.findViewById(R.id.old_price);
        newBadge = (ImageView) itemView.findViewById(R.id.new_img);
        // The strike-through flag is added to the paint's other flags.
        if (oldPrice != null) {
            oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        }
        fontName = (TextView) itemView.findViewById(R.id.font_name);
        // Checked because ad rows share this holder and their layout may not have this view.
        if (fontName != null) {
            fontName.setGravity(Gravity.CENTER); // 居中
        }
        priceContainer = (RelativeLayout) itemView.findViewById(R.id.price_img);
        adContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
    }
}
