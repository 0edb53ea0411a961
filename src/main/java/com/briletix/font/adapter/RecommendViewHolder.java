/*
 * Looks up a recommended row's views once: the picture, the inner font grid, and the frame that
 * holds either the picture or an ad.
 */
package com.briletix.font.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briletix.font.R;

class RecommendViewHolder extends RecyclerView.ViewHolder{
    public ImageView image;
    public RecyclerView innerList;
    /**
     * The adapter swaps this frame's single child between image and an ad view.
     */
    public FrameLayout imageContainer;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        image = (ImageView)itemView.findViewById(R.id.item_img);
        innerList = (RecyclerView)itemView.findViewById(R.id.item_reycler);
        imageContainer = (FrameLayout)itemView.findViewById(R.id.item_img_view);
    }
}
