/*
 * Caches the views of one font row and sets their fixed styling once, when the holder is created:
 * the old price is drawn struck through and the font name is centered, so binding code only has to
 * fill in content.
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

class FontViewHoloder extends RecyclerView.ViewHolder {

    public TextView fontPrice;
    public TextView oldPrice;
    public ImageView newPic;

    public TextView fontStylettf;
    public RelativeLayout priceImg;

    public FontViewHoloder(View itemView) {
        super(itemView);
        fontPrice = (TextView) itemView.findViewById(R.id.price);
        oldPrice = (TextView) itemView.findViewById(R.id.old_price);
        newPic = (ImageView) itemView.findViewById(R.id.new_img);
        // The strike-through flag is added to the paint's other flags.
        oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中横线

        fontStylettf = (TextView) itemView.findViewById(R.id.font_name);
        // Centering is set once here rather than per bind, since it does not depend on the item.
        fontStylettf.setGravity(Gravity.CENTER);
        priceImg = (RelativeLayout) itemView.findViewById(R.id.price_img);
    }

}
