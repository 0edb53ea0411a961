/*
 * Feeds a RecyclerView with a list of companies, each row showing a Glide-loaded icon and a name.
 * setCompanies copies the given list into the adapter's own list and refreshes it. createHolder
 * inflates a row and attaches a click handler, and bindHolder fills the row and stores its
 * position as the view tag. The click handler reads that tag back and passes it to the listener
 * set by setItemClickListener. setLimit can cap getItemCount.
 */
package com.briletix.font.adapter;

import com.bumptech.glide.Glide;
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briletix.font.R;
import com.briletix.font.util.Logger;
import com.briletix.font.view.HKImageView;
import com.briletix.model.fonts.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体公司列表
 */
public class CompanyAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CompanyBean> companies;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnItemClickListener clickListener = null;
    /**
     * Zero means no cap; any other value is an upper bound on the number of rows shown.
     */
    private int limit = 0;

    public CompanyAdapter(Context context) {
        this.companies = new ArrayList<CompanyBean>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setCompanies(List<CompanyBean> companies) {
        // Copies into the adapter-owned list, so later changes to the caller's list do not reach
        // the adapter.
        this.companies.clear();
        this.companies.addAll(companies);
        notifyDataSetChanged();
    }

    public List<CompanyBean> getCompanies() {
        // Returns the live backing list, not a copy.
        return companies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CompanyHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.company_item_new, parent, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The tag is the position written by bindHolder, so the listener receives the
                    // adapter position of the row as it was last bound.
                    clickListener.onItemClick(view, (Integer)view.getTag());
                }
            }
        });
        return new CompanyHolder(v);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CompanyHolder) holder, position);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void bindHolder(CompanyHolder holder, int position) {
        Logger.logMessage("size=="+companies.size());
        Logger.logMessage("postion=="+position);
        HKImageView icon;
        icon = holder.icon;
        // The rounded outline is installed only on API 26 and above; on older devices the icon
        // keeps its default outline.
        if (Build.VERSION.SDK_INT >= 26) {
            icon.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The corner radius is 30 pixels, and the rectangle is taken from the view's
                    // current width and height each time the outline is requested.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);  //设置它的圆角大小
                }
            });
        }
        if (icon != null) {
            // Caches both original and transformed images on disk, shows a half-size thumbnail
            // first, and falls back to the launcher icon if loading fails.
            Glide.with(context)
                    .load(companies.get(position).getCompanyIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)
                    .error(R.mipmap.ic_launcher)
                    .into(icon);
        }

        holder.nameText.setText(companies.get(position).getCompanyName());
        // Set on every bind because holders are recycled; the click handler depends on it.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A nonzero limit caps the count at that many companies.
        if (limit != 0) {
            // Example: with limit 4 and 10 companies the list shows 4 rows; with limit 4 and 2
            // companies it shows 2.
            return companies != null ? Math.min(limit, companies.size()) : 0;
        } else {
            return companies != null ? companies.size() : 0;
        }
    }

    public void setLimit(int limit) {
        // Does not call notifyDataSetChanged, so the new cap takes effect on the next refresh.
        this.limit = limit;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class CompanyHolder extends RecyclerView.ViewHolder {

        public HKImageView icon;
        public TextView nameText;

        public CompanyHolder(View itemView) {
            super(itemView);
            icon = (HKImageView) itemView.findViewById(R.id.company_icon);
            nameText = (TextView) itemView.findViewById(R.id.company_name);
        }
    }
}
