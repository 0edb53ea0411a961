/*
 * Shows DocBean names in a ListView with a checkbox on each row. The caller sets the items and an
 * optional array of checked flags separately, and getView reads both by position. Neither setter
 * refreshes the list.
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
 * 文档列表
 */
public class DocListAdapter extends BaseAdapter {

    private List<DocBean> items;

    private LayoutInflater inflater ;

    private Context context;
    /**
     * Indexed by row position, in step with items.
     */
    private  Boolean checkedStates[];

    public void setCheckedStates(Boolean[] checkedStates){
        this.checkedStates = checkedStates;
    }

    public DocListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<DocBean> getItems() {
        return items;
    }

    public void setItems(List<DocBean> items){
        // Stores the reference without notifying, so the list is redrawn only on the next refresh.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NameHolder holder = null;

        if (null == convertView) {
            holder = new NameHolder();
            // Inflated without a parent, so the root layout params of the layout are not applied.
            convertView = inflater.inflate(R.layout.listitem, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.x_item_text);
            convertView.setTag(holder);
        } else {
            holder = (NameHolder) convertView.getTag();
        }

        String name = items.get(position).getName();
        holder.nameText.setText(name);
        // Looked up on every bind rather than cached in the holder.
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.X_checkbox);
        // With no array set, the checkbox keeps whatever state the recycled row had.
        if(checkedStates!=null){
            if(checkedStates[position]){
                cb.setChecked(true);
            }else if(!checkedStates[position]){
                cb.setChecked(false);
            }
        }

        return  convertView;
    }

    public class NameHolder {
        public TextView nameText;
    }
}
