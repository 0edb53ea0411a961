/*
 * Shows company entries in a RecyclerView, each row an icon loaded through Glide and a name.
 * setDatas copies the caller's list into the adapter's own list and redraws, and setShowNumbers
 * can cap how many of those rows getItemCount reports. Each bound row stores its position as the
 * item view's tag, and the click listener set when the view is created reads that tag to report
 * the position to the registered OnItemClickListener.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briletix.font.R;
import com.briletix.font.util.Logger;
import com.briletix.font.view.HKImageView;
import com.briletix.model.fonts.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂商
 */
public class CompanyBeanAdapter extends RecyclerView.Adapter<CompanyBeanAdapter.ComyBeanViewHoloder> {

    private Context mContext;
    /**
     * Owned list: setDatas clears and refills it instead of keeping the caller's list, so later
     * changes to that list are not seen until setDatas is called again.
     */
    private List<CompanyBean> mDatas = new ArrayList<CompanyBean>();
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Row cap read by getItemCount; 0 means no cap.
     */
    private int showNumbers;

    public CompanyBeanAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);

    }


    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setDatas(List<CompanyBean> listDatas) {
        mDatas.clear();
        mDatas.addAll(listDatas);
        notifyDataSetChanged();
    }

    public List<CompanyBean> getDatas() {
        return mDatas;
    }

    @Override
    public ComyBeanViewHoloder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = inflater.inflate(R.layout.company_item_new, parent, false);
        // The listener is attached once per created view, not per bind, so it cannot capture a
        // position; it reads the tag written in onBindViewHolder, which holds the position the
        // view was last bound to.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = ((Integer) v.getTag()).intValue();
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return new ComyBeanViewHoloder(mView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ComyBeanViewHoloder holder, int position) {
        Logger.logMessage("size==" + mDatas.size());
        Logger.logMessage("postion==" + position);
        if (Build.VERSION.SDK_INT >= 26) {
            holder.companyIcon.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Rounded rectangle covering the view's current width and height with a corner
                    // radius of 30 pixels, recomputed whenever the outline is requested.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
                }
            });
        }

        if (holder.companyIcon != null) {
            // Glide first shows a thumbnail at half the full size, caches both the source and the
            // resized image on disk, and shows the launcher icon if loading fails.
            Glide.with(mContext).load(mDatas.get(position).getCompanyIcon()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)

                    .error(R.mipmap.ic_launcher).into(holder.companyIcon);

        }
        holder.companyName.setText(mDatas.get(position).getCompanyName());
        holder.itemView.setTag(position);
    }

    public void setShowNumbers(int showNumbers) {
        this.showNumbers = showNumbers;
    }

    @Override
    public int getItemCount() {
        // A non-zero cap limits the count to that many rows.
        if (showNumbers != 0) {
            // Example: with showNumbers 6, ten items give 6 rows and three items give 3.
            return mDatas == null ? 0 : Math.min(showNumbers, mDatas.size());
        } else {
            return mDatas != null ? mDatas.size() : 0;
        }


    }

    public class ComyBeanViewHoloder extends RecyclerView.ViewHolder {

        public HKImageView companyIcon;
        public TextView companyName;


        public ComyBeanViewHoloder(View itemView) {
            super(itemView);
            companyIcon = (HKImageView) itemView.findViewById(R.id.company_icon);
            companyName = (TextView) itemView.findViewById(R.id.company_name);
        }
    }


}
