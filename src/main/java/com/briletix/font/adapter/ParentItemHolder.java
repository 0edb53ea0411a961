/*
 * Caches the views of a font list row: price, a crossed-out old price, a new badge, the centered
 * font name and the price layout.
 */
package com.briletix.font.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.font.R;

class ParentItemHolder extends RecyclerView.ViewHolder {

    public TextView price;
    public TextView oldPrice;
    public ImageView newImg;
    public TextView fontName;
    public RelativeLayout priceLayout;

    public ParentItemHolder(View itemView) {
        super(itemView);
        price = (TextView) itemView.findViewById(R.id.price);
        oldPrice = (TextView) itemView.findViewById(R.id.old_price);
        newImg = (ImageView) itemView.findViewById(R.id.new_img);
        // Set once when the holder is created, so every later bind of this row reuses the
        // crossed-out style.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//给原价加中划线
        fontName = (TextView) itemView.findViewById(R.id.font_name);
        // Centered here once, not on each bind.
        fontName.setGravity(Gravity.CENTER);
        priceLayout = (RelativeLayout) itemView.findViewById(R.id.price_img);
    }
}
