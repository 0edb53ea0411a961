/*
 * Shows FontTable entries in a ListView, each row with a Glide-loaded detail picture, the font
 * name and its introduction. The adapter owns its list: setFonts copies into it, prependFont
 * inserts at the front and removeItem deletes by position. Each of these then refreshes the list.
 */
package com.briletix.font.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briletix.font.R;
import com.briletix.model.fonts.bean.FontTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字体列表
 */
public class LikeFontAdapter extends BaseAdapter {

    /**
     * Package-private and returned live by getFonts, so changes made from outside do not trigger
     * notifyDataSetChanged.
     */
    List<FontTable> fonts;
    Context context;

    public static class LikeFontHolder {
        public ImageView fontImage;
        public TextView fontName;
        public TextView introduction;
    }

    public LikeFontAdapter(Context context) {
        this.fonts = new ArrayList<FontTable>();
        this.context = context;
    }

    public void setFonts(List<FontTable> fonts) {
        this.fonts.clear();
        this.fonts.addAll(fonts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    public List<FontTable> getFonts() {
        return fonts;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(int position) {
        // A position at or beyond the size leaves the list unchanged; the list is refreshed either
        // way.
        if (fonts.size() > position) {
            fonts.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeFontHolder holder = null;
        if (convertView == null) {
            holder = new LikeFontHolder();
            // Inflated with no parent, so the root layout params of the layout are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_like_font, null);
            holder.fontImage = (ImageView) convertView.findViewById(R.id.font_img);
            holder.fontName = (TextView) convertView.findViewById(R.id.font_name);
            holder.introduction= (TextView) convertView.findViewById(R.id.font_intrtion);
            convertView.setTag(holder);
        } else {
            holder = (LikeFontHolder) convertView.getTag();
        }

        holder.fontName.setText(fonts.get(position).getFontName());
        holder.introduction.setText(fonts.get(position).getIntroduce());

        ImageView image = holder.fontImage;
        // Caches both original and transformed images on disk, shows a half-size thumbnail first
        // and falls back to the launcher icon on error.
        Glide.with(context)
                .load(fonts.get(position).getFontDetailPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .error(R.mipmap.ic_launcher)
                .into(image);
        return convertView;
    }

    /**
     * 添加一个字体到列表
     *
     * @param font 字体数据Entity
     */
    public void prependFont(FontTable font) {
        // Reversing, appending, then reversing again puts the new font first: [A, B] becomes [B,
        // A], then [B, A, F], then [F, A, B].
        Collections.reverse(fonts);
        fonts.add(font);
        Collections.reverse(fonts);
        notifyDataSetChanged();
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnRemoveListener {
        void onRemove(int position);
    }
}
