/*
 * Holds the views of one recommendation row: the picture, a nested RecyclerView, and the
 * FrameLayout that shows either the picture or an ad view.
 */
package com.briletix.font.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briletix.font.R;

class RecomendViewHoloder extends RecyclerView.ViewHolder {
    public ImageView newPic;
    public RecyclerView recyclerView;
    public FrameLayout mViewLayout;

    public RecomendViewHoloder(View view) {
        super(view);
        newPic = (ImageView) view.findViewById(R.id.item_img);
        recyclerView = (RecyclerView) view.findViewById(R.id.item_reycler);
        mViewLayout = (FrameLayout)view.findViewById(R.id.item_img_view);
    }
}
