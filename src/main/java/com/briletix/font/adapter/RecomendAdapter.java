/*
 * Binds recommendation rows, each showing a RecomendFont's picture loaded through Glide into a
 * FrameLayout, with the row at position 2 able to show a native ad instead. setList replaces all
 * rows, and setAdView stores the ads and refreshes only position 2, where just the first ad is
 * used. Tapping a row's picture passes the bound position to the OnItemViewClickListener. Each
 * bind also gathers the row's valid FontTable entries into a list shared across binds.
 */
package com.briletix.font.adapter;

import android.content.Context;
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
import com.briletix.font.db.FontPayDataHelper;
import com.briletix.font.utils.MyUtil;
import com.briletix.model.fonts.bean.FontTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecomendAdapter extends RecyclerView.Adapter<RecomendViewHoloder> {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The adapter owns this list; setList copies entries in, so later changes to the caller's list
     * do not show here.
     */
    private List<RecomendFont> mDatas = new ArrayList<>();
    private OnItemReciverViewClickListener mRecirclyOnItemClickListener = null;
    private OnItemViewClickListener mRecirclyViewListener = null;
    private Map<String, Object> mMap = new HashMap<String, Object>();
    /**
     * Scratch list rebuilt on every bind, holding only the most recently bound row's fonts.
     */
    private List<FontTable> datas = new ArrayList<>();
    private List<NativeExpressADView> mAdList;
    private FontPayDataHelper mHelper;

    public RecomendAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemRecomedClickListener(OnItemReciverViewClickListener listener) {
        mRecirclyOnItemClickListener = listener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mRecirclyViewListener = listener;
    }

    public void setList(List<RecomendFont> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<RecomendFont> getList() {
        return mDatas;
    }

    public void setAdView(List<NativeExpressADView> list) {
        mAdList = list;
        // Only row 2 can show an ad, so only that row is refreshed.
        notifyItemChanged(2);
    }

    public interface OnItemViewClickListener {
        void onItemClick(int position);
    }
    public interface OnItemReciverViewClickListener {
        void onItemClick(View view, int position,int postion1);
    }

    @Override
    public RecomendViewHoloder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recomend_item, parent, false);
        RecomendViewHoloder holder = new RecomendViewHoloder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecomendViewHoloder holder, final int position) {
        //设置推荐字体
        datas.clear();
        final RecomendFont recomendFont = mDatas.get(position);
        // Slots one to eight are checked in order; a slot is kept only when it is non-null with a
        // non-empty objectId, and is passed through MyUtil.setFile before it is added.
        if (recomendFont.getFontTableOne() != null && !TextUtils.isEmpty(recomendFont.getFontTableOne().getObjectId())) {
            datas.add(MyUtil.setFile(recomendFont.getFontTableOne()));
        }
        if (recomendFont.getFontTableTwo() != null && !TextUtils.isEmpty(recomendFont.getFontTableTwo().getObjectId())) {
            datas.add(MyUtil.setFile(recomendFont.getFontTableTwo()));
        }
        if (recomendFont.getFontTableThree() != null && !TextUtils.isEmpty(recomendFont.getFontTableThree().getObjectId())) {
            datas.add(MyUtil.setFile(recomendFont.getFontTableThree()));
        }
        if (recomendFont.getFontTableFour() != null && !TextUtils.isEmpty(recomendFont.getFontTableFour().getObjectId())) {
            datas.add(MyUtil.setFile(recomendFont.getFontTableFour()));
        }
        if (recomendFont.getFontTableFive() != null && !TextUtils.isEmpty(recomendFont.getFontTableFive().getObjectId())) {
            datas.add(MyUtil.setFile(recomendFont.getFontTableFive()));
        }
        if (recomendFont.getFontTableSix() != null && !TextUtils.isEmpty(recomendFont.getFontTableSix().getObjectId())) {
            datas.add(MyUtil.setFile(recomendFont.getFontTableSix()));
        }
        if (recomendFont.getFontTableSeven() != null && !TextUtils.isEmpty(recomendFont.getFontTableSeven().getObjectId())) {
            datas.add(MyUtil.setFile(recomendFont.getFontTableSeven()));
        }
        if (recomendFont.getFontTableEight() != null && !TextUtils.isEmpty(recomendFont.getFontTableEight().getObjectId())) {
            datas.add(MyUtil.setFile(recomendFont.getFontTableEight()));
        }
        //设置按钮
        holder.newPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (mRecirclyViewListener != null){
                   // Reports the position captured at bind time, not the holder's current one.
                   mRecirclyViewListener.onItemClick(position);
               }
            }
        });
        // With 5 rows and at least one ad, the third row shows the first ad in place of its
        // picture.
        if (position == 2 && mAdList != null && mAdList.size() > 0) {
            NativeExpressADView adView = mAdList.get(0);
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Clearing the layout also detaches newPic, which the null-parent check below uses to
            // restore it when the holder is later bound to a picture row.
            holder.mViewLayout.removeAllViews();
            holder.mViewLayout.addView(adView);
            adView.render();
        } else {
            // A holder that showed the ad gets its picture back.
            if (holder.newPic.getParent() == null) {
                holder.mViewLayout.removeAllViews();
                holder.mViewLayout.addView(holder.newPic);
            }
            //设置推荐图片
            Glide.with(mContext).load(recomendFont.getStylePicUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.5f)
                    .error(R.mipmap.ic_launcher).into(holder.newPic);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
