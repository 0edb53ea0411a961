/*
 * Supplies rows for a side-menu ListView, each built from an IndexedLabel: getIndex gives the
 * image resource and getLabel the text. A null list behaves as empty for count and item lookups.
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

/**
 * 侧滑ListView的适配器
 *
 */

public class LeftListAdapter extends BaseAdapter {
    private Context context;
    private List<IndexedLabel> list;

    public LeftListAdapter(Context context, List<IndexedLabel> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's getCount value, not its position.
        return list.get(position).getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            // Inflated with no parent, so the layout attributes on the row's root element in the
            // XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.content_item, null);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Views are looked up on every bind; the holder only carries the latest references, which
        // these calls overwrite each time.
        viewHold.imageView = (ImageView) convertView.findViewById(R.id.item_imageview);
        viewHold.textView = (TextView) convertView.findViewById(R.id.item_textview);
        viewHold.imageView.setImageResource(list.get(position).getIndex());
        viewHold.textView.setText(list.get(position).getLabel());
        return convertView;
    }

    class ViewHold {
        public ImageView imageView;
        public TextView textView;

    }
}
