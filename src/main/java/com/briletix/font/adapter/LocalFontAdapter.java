/*
 * Shows a mixed list of DocBean, FontTable and CollectionFontTable items in a ListView. All three
 * use one row layout with a name, an optional checkbox, and use and delete buttons. The
 * constructor's two ItemClickListeners go on the use and delete buttons, and each button carries
 * its row position as a tag so the listener can tell which row was pressed. Edit mode controls
 * whether checkboxes are visible, and checkedMap, keyed by position, sets each checkbox's state on
 * every bind.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.bean.CollectionFontTable;
import com.briletix.font.bean.DocBean;
import com.briletix.font.listener.ItemClickListener;
import com.briletix.model.fonts.bean.FontTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地字体列表
 */
public class LocalFontAdapter extends BaseAdapter {

    /**
     * Holds objects of the three supported types; getView picks the row setup by runtime type.
     */
    private ArrayList<Object> items;
    private LayoutInflater inflater = null;
    /**
     * Boxed; getView reads it by unboxing.
     */
    private Boolean isEditMode = false;
    /**
     * Attached only to the use button of DocBean and FontTable rows.
     */
    private ItemClickListener useListener;
    /**
     * Attached to the delete button of every row type.
     */
    private ItemClickListener deleteListener;
    private Context context;

    /**
     * Each adapter has its own map, which starts empty. Keys are row positions.
     */
    private HashMap<Integer, Boolean> checkedMap;
    public LocalFontAdapter(Context context, ItemClickListener useListener,
                            ItemClickListener deleteListener) {
        this.items = new ArrayList<Object>();
        this.context = context;
        this.useListener = useListener;
        this.deleteListener = deleteListener;
        inflater = LayoutInflater.from(context);
        // items is still empty here, so the map starts empty. A position with no key shows an
        // unchecked checkbox in getView.
        checkedMap = new HashMap<Integer, Boolean>();
        initCheckedMap();
    }

    public Boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Both overloads accept the boxed or primitive form, store it and do not refresh.
     */
    public void setEditMode(Boolean value) {
        isEditMode = value;
    }

    public void setEditMode(boolean value) {
        isEditMode = value;
    }

    public void setItems(List<Object> items) {
        // Copies into the adapter's own list; checkedMap is left unchanged.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    private void initCheckedMap(){
        // Writes false for positions 0 to size minus 1 through getCheckedMap, so it fills
        // whichever map is current at the time of the call.
        for(int i=0;i<items.size();i++){
                getCheckedMap().put(i,false);
        }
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
        return position;
    }

    public void removeItem(int position) {
        // A position at or beyond the size leaves the list unchanged; the list is refreshed either
        // way.
        if (items.size() > position) {
            items.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LocalFontHolder holder = null;
        // The item decides which views are wired when a row is first built; a recycled row keeps
        // the wiring it was built with.
        Object item = items.get(position);
        if (convertView == null) {
            holder = new LocalFontHolder();
            // DocBean and FontTable rows both get the use and delete buttons with the same labels.
            if (item instanceof DocBean) {
                convertView = inflater.inflate(R.layout.lcoal_font_item, null);
                holder.useText = (TextView) convertView.findViewById(R.id.use_text);
                holder.deleteText = (TextView) convertView.findViewById(R.id.del_text);
                holder.useText.setText(R.string.to_use);
                holder.deleteText.setText(R.string.font_delete);
                holder.fontName = (TextView) convertView.findViewById(R.id.font_name);
                holder.useLayout = (LinearLayout) convertView.findViewById(R.id.use_font);
                holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.del_font);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.checkBox.setTag(position);

                holder.useLayout.setTag(position);
                holder.useLayout.setOnClickListener(useListener);

                holder.deleteLayout.setTag(position);
                holder.deleteLayout.setOnClickListener(deleteListener);
                convertView.setTag(holder);
            } else if (item instanceof FontTable) {
                convertView = inflater.inflate(R.layout.lcoal_font_item, null);
                holder.useText = (TextView) convertView.findViewById(R.id.use_text);
                holder.deleteText = (TextView) convertView.findViewById(R.id.del_text);
                holder.useText.setText(R.string.to_use);
                holder.deleteText.setText(R.string.font_delete);
                holder.fontName = (TextView) convertView.findViewById(R.id.font_name);

                holder.useLayout = (LinearLayout) convertView.findViewById(R.id.use_font);
                holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.del_font);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.checkBox.setTag(position);

                holder.useLayout.setTag(position);
                holder.useLayout.setOnClickListener(useListener);

                holder.deleteLayout.setTag(position);
                holder.deleteLayout.setOnClickListener(deleteListener);
                convertView.setTag(holder);
            } else if (item instanceof CollectionFontTable) {
                // Collection rows show a cancel-collection label on the delete button and have no
                // use button, so useLayout stays null.
                convertView = inflater.inflate(R.layout.lcoal_font_item, null);
                holder.deleteText = (TextView) convertView.findViewById(R.id.del_text);
                holder.deleteText.setText(R.string.cancel_collection);
                holder.fontName = (TextView) convertView.findViewById(R.id.font_name);
                holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.del_font);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.checkBox.setTag(position);

                holder.deleteLayout.setTag(position);
                holder.deleteLayout.setOnClickListener(deleteListener);
                convertView.setTag(holder);
            }
        } else {
            // The holder was stored as the row's tag when the row was built.
            holder = (LocalFontHolder) convertView.getTag();
        }
        // The position tags and the name are set on every bind because rows are recycled.
        holder.checkBox.setTag(position);
        holder.deleteLayout.setTag(position);
        // Null only for rows built for a CollectionFontTable.
        if (holder.useLayout != null) {
            holder.useLayout.setTag(position);
        }
        if (item instanceof DocBean) {
            DocBean doc = (DocBean) item;
            holder.fontName.setText(doc.getName());
        } else if (item instanceof FontTable) {
            FontTable font = (FontTable) item;
            holder.fontName.setText(font.getFontName());
        } else if (item instanceof CollectionFontTable) {
            CollectionFontTable font = (CollectionFontTable) item;
            // The name comes from the wrapped FontTable.
            holder.fontName.setText(font.getFontTable().getFontName());
        }

        // Checkboxes are visible only in edit mode, but hidden ones still get their checked state
        // set below.
        if (isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
       // Positions without an entry are unchecked, whatever the recycled checkbox showed.
       holder.checkBox.setChecked(Boolean.TRUE.equals(getCheckedMap().get(position)));
        return convertView;
    }

    public static class LocalFontHolder {
        public TextView fontName;
        public TextView useText;
        public TextView deleteText;
        public LinearLayout useLayout;
        public LinearLayout deleteLayout;
        public CheckBox checkBox;
    }

    public HashMap<Integer, Boolean> getCheckedMap() {
        // Returns the live map, so callers can flip entries and see them on the next refresh.
        return checkedMap;
    }

    /**
     * Replaces this adapter's map. A null map makes getView throw.
     */
    public void setCheckedMap( HashMap<Integer, Boolean> map) {
        // Stores the reference without copying it and without refreshing.
        checkedMap = map;
    }
}
