/*
 * Shows a list of TtfFile entries as rows of the item_fonts layout, filling each row's text view
 * with the entry's name. The adapter keeps the caller's list by reference, so that list's size
 * sets the row count, and changes to it show only after the caller notifies the adapter. Clicks
 * reach the listener with the row's current layout position.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.bean.TtfFile;

import java.util.List;

public class FontListAdapter2 extends RecyclerView.Adapter<FontListAdapter2.FontViewHolder> {

    /**
     * Read when a row binds, not when it is clicked, so set it before the rows are first bound.
     */
    private OnFontItemClickListener itemClickListener;
    Context context;
    List<TtfFile> fonts;
    public FontListAdapter2(Context context, List<TtfFile> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    public void setOnItemClickListener(OnFontItemClickListener listener) {
        this.itemClickListener=listener;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fonts, viewGroup, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, int i) {
        holder.nameText.setText(fonts.get(i).getName());
        // Rows bound while no listener is set get no click handler until they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time instead of using i from binding. A row
                    // that has moved since it was bound still reports where it is laid out now.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public FontViewHolder(View itemView) {
            super(itemView);
            // nameText is used in binding without a null check, so the view with id tv in this
            // layout has to be a TextView.
            nameText = (TextView) itemView.findViewById(R.id.tv);
        }
    }


    /**
     * 定义点击事件接口
     */

    public interface OnFontItemClickListener {

        /**
         * pos is the holder's layout position at the moment of the click.
         */
        void onItemClick(View itemView, int pos);

    }
}
