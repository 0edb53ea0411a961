/*
 * Lists IndexedLabel items in a ListView as an icon plus a text label, using each item's index as
 * the icon's drawable resource id.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.bean.IndexedLabel;

import java.util.List;

public class IconTextAdapter extends BaseAdapter {

    private List<IndexedLabel> items;
    private Context context;


    public IconTextAdapter(Context context,List<IndexedLabel> items){
        this.context=context;
        // Held by reference with no setter or refresh, so the caller's list is shown as it is.
        this.items=items;
    }
    @Override
    public int getCount() {
        // A null list gives an empty adapter, and getItem then returns null.
        if(items!=null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(items!=null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each item's getCount value, not from its position.
        return items.get(position).getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconTextHolder holder = null;
        if (null == convertView) {
            holder = new IconTextHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.content_item, null);
            convertView.setTag(holder);
        } else {
            holder = (IconTextHolder) convertView.getTag();
        }
        // The views are looked up on every bind, even when the holder came from a recycled row.
        holder.icon = (ImageView) convertView.findViewById(R.id.item_imageview);
        holder.text = (TextView) convertView.findViewById(R.id.item_textview);
        // getIndex must be a valid drawable resource id.
        holder.icon.setImageResource(items.get(position).getIndex());
        holder.text.setText(items.get(position).getLabel());
        return convertView;
    }

    class IconTextHolder{
        public ImageView icon;
        public TextView text;
    }
}
