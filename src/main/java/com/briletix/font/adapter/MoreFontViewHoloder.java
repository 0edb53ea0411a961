/*
 * Caches the views of one row of the mixed font and ad list. The font layout gives the price, old
 * price, badge, preview name and price area, and the ad layout gives the container. Views missing
 * from the inflated layout stay null, which is why the setup calls are guarded.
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

class MoreFontViewHoloder extends RecyclerView.ViewHolder {
    public ViewGroup container;
    public ImageView newPic;
    public TextView fontPrice;
    public TextView oldPrice;
    public TextView fontStylettf;
    public RelativeLayout priceImg;

    public MoreFontViewHoloder(View view) {
        super(view);
        fontPrice = (TextView) view.findViewById(R.id.price);
        oldPrice =(TextView) view.findViewById(R.id.old_price);
        newPic = (ImageView) view.findViewById(R.id.new_img);
        if (oldPrice != null) {
            // The strike-through flag is added to the paint's other flags.
            oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 为了应对删除线
        }
        fontStylettf = (TextView) view.findViewById(R.id.font_name);
        if (fontStylettf != null) {
            fontStylettf.setGravity(Gravity.CENTER);
        }
        priceImg = (RelativeLayout) view.findViewById(R.id.price_img);
        // MoreFontAdapter adds the ad view to this container for ad rows.
        container = (ViewGroup) view.findViewById(R.id.express_ad_container);
    }
}
