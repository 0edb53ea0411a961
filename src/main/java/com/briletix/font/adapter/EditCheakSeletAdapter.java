/*
 * Feeds a ListView of local or saved fonts whose entries can be DocBean, FontTable or
 * CollectionFontTable objects, all shown in one row layout with a name, a checkbox and action
 * buttons. The use and delete buttons share listeners handed to the constructor, and each button
 * carries its row position as a tag so those listeners can tell which entry was pressed. isShow
 * switches the checkboxes on for edit mode, and the static isSelected map, keyed by position,
 * decides which boxes are checked; it is shared by every instance and replaced whenever an adapter
 * is constructed or setIsSelected is called.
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
import com.briletix.font.adstractClass.ListClickListener;
import com.briletix.font.bean.CollectionFontTable;
import com.briletix.font.bean.DocBean;
import com.briletix.model.fonts.bean.FontTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地预览的数据配置
 *
 */

public class EditCheakSeletAdapter extends BaseAdapter {

    /**
     * Holds entries of mixed types; getView picks what to show by checking each entry's class.
     */
    private ArrayList<Object> docBeanList = new ArrayList<Object>();
    private LayoutInflater inflater = null;
    public static class ViewHolder {
        public TextView useFontText;
        public TextView deleFontText;
        public LinearLayout mDelFont;
        public TextView mFontName;
        public LinearLayout mUseFont;
        public CheckBox cb;
    }
    //用来控制CheckBox的选中状况
    private static HashMap<Integer,Boolean> isSelected;
    private ListClickListener useFontClick;
    private ListClickListener delFontClick;

    /**
     * Edit-mode flag read by getView on each bind; setShow and setBoolean only change the field,
     * so rows reflect it once the list rebinds.
     */
    private Boolean isShow = false;


    private Context context;

    public Boolean getShow() {
        return isShow;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }

    public void setBoolean(boolean show){
        isShow =show;
    }
    //构造器
    public EditCheakSeletAdapter(Context context,ListClickListener list1,ListClickListener list2) {
        this.context = context;
        this.useFontClick = list1;
        this.delFontClick = list2;
        inflater = LayoutInflater.from(this.context);
        // Assigning the static map here discards check states kept by any earlier adapter.
        isSelected = new HashMap<Integer, Boolean>();
        // The list is still empty at this point, so the loop adds no entries; unset positions read
        // as unchecked in getView.
        initDate();
    }

    public void updateData(List<Object> list){
        docBeanList.clear();
        // Entries are copied into the adapter's own list; isSelected is not cleared here, so
        // existing check states stay tied to the same positions.
        docBeanList.addAll(list);
        notifyDataSetChanged();
    }
    public List<Object> getData(){
        return docBeanList;
    }

    private void initDate(){
        for(int i=0;i<docBeanList.size();i++) {
            getIsSelected().put(i,false);
        }
    }

    @Override
    public int getCount() {
        return docBeanList.size();
    }

    public Object getItem(int position) {
        return docBeanList.get(position);
    }


    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes when items before it are removed.
        return position;
    }

    /**
     * 删除列表单项
     * @param position
     */
    public void deteleItem(int position){
        // A position at or past the end is ignored, but the list is still redrawn.
        if(docBeanList.size() > position){
            docBeanList.remove(position);
        }
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        Object bean = docBeanList.get(position);
        // The layout and holder are built only when no view is supplied. Position tags on the
        // checkbox and buttons are written again on every bind, since a recycled view shows
        // another position.
        if (convertView == null) {
            holder = new ViewHolder();
            // DocBean and FontTable rows get both buttons with to-use and delete labels; for
            // CollectionFontTable rows only the delete button is set up, relabeled for cancelling
            // a collection, so their holder has no use button.
            if(bean instanceof DocBean){
                convertView = inflater.inflate(R.layout.lcoal_font_item, null);
                holder.useFontText = (TextView) convertView.findViewById(R.id.use_text);


                holder.deleFontText = (TextView) convertView.findViewById(R.id.del_text);
                holder.useFontText.setText(R.string.to_use);
                holder.deleFontText.setText(R.string.font_delete);
                holder.mFontName = (TextView) convertView.findViewById(R.id.font_name);
                holder.mUseFont = (LinearLayout) convertView.findViewById(R.id.use_font);


                holder.mDelFont = (LinearLayout) convertView.findViewById(R.id.del_font);
                holder.cb = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.cb.setTag(position);//设置checkbox的TAG

                holder.mUseFont.setTag(position);//设置使用按钮的TAG
                holder.mUseFont.setOnClickListener(useFontClick);//设置使用按钮的点击监听
                holder.mDelFont.setTag(position);//设置删除按钮的TAG
                holder.mDelFont.setOnClickListener(delFontClick);//设置删除按钮的点击监听
                convertView.setTag(holder);
            }else if(bean instanceof FontTable){
                convertView = inflater.inflate(R.layout.lcoal_font_item, null);
                holder.useFontText = (TextView) convertView.findViewById(R.id.use_text);


                holder.deleFontText = (TextView) convertView.findViewById(R.id.del_text);
                holder.useFontText.setText(R.string.to_use);
                holder.deleFontText.setText(R.string.font_delete);
                holder.mFontName = (TextView) convertView.findViewById(R.id.font_name);
                holder.mUseFont = (LinearLayout) convertView.findViewById(R.id.use_font);


                holder.mDelFont = (LinearLayout) convertView.findViewById(R.id.del_font);
                holder.cb = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.cb.setTag(position);//设置checkbox的TAG

                holder.mUseFont.setTag(position);//设置使用按钮的TAG
                holder.mUseFont.setOnClickListener(useFontClick);//设置使用按钮的点击监听
                holder.mDelFont.setTag(position);//设置删除按钮的TAG
                holder.mDelFont.setOnClickListener(delFontClick);//设置删除按钮的点击监听
                convertView.setTag(holder);
            }else if(bean instanceof CollectionFontTable){
                convertView = inflater.inflate(R.layout.lcoal_font_item, null);
                holder.deleFontText = (TextView) convertView.findViewById(R.id.del_text);
                holder.deleFontText.setText(R.string.cancel_collection);
                holder.mFontName = (TextView) convertView.findViewById(R.id.font_name);
                holder.mDelFont = (LinearLayout) convertView.findViewById(R.id.del_font);
                holder.cb = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.cb.setTag(position);//设置checkbox的TAG
                holder.mDelFont.setTag(position);//设置删除按钮的TAG
                holder.mDelFont.setOnClickListener(delFontClick);//设置删除按钮的点击监听
                convertView.setTag(holder);
            }



        }else{
            // Reused views bring back the holder stored in their tag, so the view lookups are
            // skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cb.setTag(position);
        holder.mDelFont.setTag(position);
        // Holders built for CollectionFontTable rows have no use button, hence the null check.
        if (holder.mUseFont != null) {
            holder.mUseFont.setTag(position);
        }
        // The name source depends on the type: the DocBean name, the FontTable font name, or the
        // font name of the FontTable wrapped by a CollectionFontTable.
        if(bean instanceof DocBean){
            DocBean docBean=(DocBean) bean;
            holder.mFontName.setText(docBean.getName());
        }else if(bean instanceof FontTable){
            FontTable fontTable=(FontTable) bean;
            holder.mFontName.setText(fontTable.getFontName());
        }
        else if(bean instanceof CollectionFontTable){
            CollectionFontTable collectionFontTable=(CollectionFontTable) bean;
            holder.mFontName.setText(collectionFontTable.getFontTable().getFontName());
        }


        // GONE rather than INVISIBLE, so the checkbox takes no space outside edit mode.
        if (isShow) {// 如果为true表示是编辑状态，否则为正常状态
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        //根据isSelected来设置checkbox的选中状况
        // A position with no entry is unchecked, whatever the recycled checkbox showed.
        holder.cb .setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));
        return convertView;
    }


    /**
     * Returns the live map, not a copy, so entries written by callers show on the next bind.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        EditCheakSeletAdapter.isSelected = isSelected;
    }



}
