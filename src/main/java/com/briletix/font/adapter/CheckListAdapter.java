/*
 * Backs a ListView of DocBean names with one checkbox per row, reusing row views through a
 * ViewHolder stored in each view's tag. getView sets the name text and, when a state array has
 * been supplied, sets the checkbox from the entry at that row's position.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.bean.DocBean;

import java.util.List;

/**
 * Shows DocBean names with a checkbox per row. Checked states come from checkedStates, indexed by list
 * position.
 */
public class CheckListAdapter extends BaseAdapter {

    private Context context;
    private List<DocBean> listItems;
    /**
     * When set, checkedStates must be at least as long as listItems. A null element throws when unboxed.
     */
    private Boolean[] checkedStates;
    private LayoutInflater layoutInflater;

    public void setCheckedStates(Boolean[] checkedStates) {
        this.checkedStates = checkedStates;
    }

    public CheckListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<DocBean> getListItems() {
        return listItems;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
     * ListView to refresh.
     */
    public void setListItems(List<DocBean> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        if (listItems == null) {
            return 0;
        }
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if listItems is null, but getCount then reports 0, so the ListView does not ask
        // for items.
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the root layout params of listitem are ignored.
            view = layoutInflater.inflate(R.layout.listitem, null);
            viewHolder.fontName = (TextView) view.findViewById(R.id.x_item_text);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String tmpDocName = listItems.get(position).getName();
        viewHolder.fontName.setText(tmpDocName);
        //checkbox
        CheckBox cb = (CheckBox) view.findViewById(R.id.X_checkbox);
        // With a null checkedStates, the recycled checkbox keeps whatever state it had.
        if (checkedStates != null) {  //必须进行非空判断,
            // Setting the box explicitly in both directions keeps a recycled view from showing the
            // previous row's state.
            if (checkedStates[position]) {
                cb.setChecked(true);
            } else if (!checkedStates[position]) {
                cb.setChecked(false);
            }
        }
        return view;
    }

    //记录item的状态，视图滑动时不错乱
    public class ViewHolder {
        public TextView fontName;
    }
}
