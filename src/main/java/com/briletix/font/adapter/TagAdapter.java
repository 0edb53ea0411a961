/*
 * Feeds a FlowTagLayout from the adapter's own list. String items are shown as text, and items of
 * other types leave the inflated text unchanged. Every item reports as enabled.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.widgets.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowLayout的Adapter，只显示String类型的数据
 */

public class TagAdapter<T>
        extends BaseAdapter
        implements FlowTagLayout.ItemEnabledChecker {
    private final Context context;
    private final List<T> items;

    public TagAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public boolean isItemEnabled(int pos) {
        return true;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items are replaced.
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // A new view is inflated on every call and itemView is never reused, so each tag always
        // shows fresh text.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.tag_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv);
        T item = items.get(position);
        if (item instanceof String) {
            textView.setText((String) item);
        }
        return view;
    }

    public void addAll(List<T> items) {
        // Copies the given items onto the end, then refreshes once.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        this.items.clear();
        // addAll does the refresh, so replacing notifies only once.
        addAll(items);
    }
}
