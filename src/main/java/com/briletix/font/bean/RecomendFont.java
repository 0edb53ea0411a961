/*
 * Bmob record in the RecomendFont table describing one recommended style: a style string, a
 * picture URL and eight FontTable pointers. getAllRecomendFont serves the list from the app-wide
 * CacheManager entry "all_recommend" when it has at least one item. Otherwise it fetches up to 100
 * rows, most recently updated first, with each font's three like pointers expanded. It then caches
 * a copy and returns the list, or reports onStatus(-1, message).
 */
package com.briletix.font.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.GenericListCallback;
import com.briletix.model.fonts.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class RecomendFont extends BmobObject {

    /**
     * Eight pointer slots into FontTable; the include in getAllRecomendFont names each one, so
     * adding a slot needs matching include entries there.
     */
    FontTable fontTableOne;
    FontTable fontTableTwo;
    FontTable fontTableThree;
    FontTable fontTableFour;
    FontTable fontTableFive;
    FontTable fontTableSix;
    FontTable fontTableSeven;
    FontTable fontTableEight;

    String styleString;
    String stylePicUrl;

    /**
     * Binds records created through this constructor to the RecomendFont table.
     */
    public RecomendFont() {
        setTableName("RecomendFont");
    }

    public FontTable getFontTableFive() {
        return fontTableFive;
    }

    public void setFontTableFive(FontTable fontTableFive) {
        this.fontTableFive = fontTableFive;
    }

    public FontTable getFontTableSix() {
        return fontTableSix;
    }

    public void setFontTableSix(FontTable fontTableSix) {
        this.fontTableSix = fontTableSix;
    }

    public FontTable getFontTableSeven() {
        return fontTableSeven;
    }

    public void setFontTableSeven(FontTable fontTableSeven) {
        this.fontTableSeven = fontTableSeven;
    }

    public FontTable getFontTableEight() {
        return fontTableEight;
    }

    public void setFontTableEight(FontTable fontTableEight) {
        this.fontTableEight = fontTableEight;
    }

    public String getStyleString() {
        return styleString;
    }

    public void setStyleString(String styleString) {
        this.styleString = styleString;
    }

    public String getStylePicUrl() {
        return stylePicUrl;
    }

    public void setStylePicUrl(String stylePicUrl) {
        this.stylePicUrl = stylePicUrl;
    }

    public FontTable getFontTableOne() {
        return fontTableOne;
    }

    public void setFontTableOne(FontTable fontTableOne) {
        this.fontTableOne = fontTableOne;
    }

    public FontTable getFontTableTwo() {
        return fontTableTwo;
    }

    public void setFontTableTwo(FontTable fontTableTwo) {
        this.fontTableTwo = fontTableTwo;
    }

    public FontTable getFontTableThree() {
        return fontTableThree;
    }

    public void setFontTableThree(FontTable fontTableThree) {
        this.fontTableThree = fontTableThree;
    }

    public FontTable getFontTableFour() {
        return fontTableFour;
    }

    public void setFontTableFour(FontTable fontTableFour) {
        this.fontTableFour = fontTableFour;
    }

    public void getAllRecomendFont(final GenericListCallback<RecomendFont> callback) {
        // The cast relies on the entry being written below as an ArrayList<RecomendFont>; a
        // missing or empty entry falls through to the server query.
        ArrayList<RecomendFont> fontTables = (ArrayList<RecomendFont>)CacheManager.getInstance(FontsApplication.getApp()).get("all_recommend");
        // Cached items are returned without contacting the server, so server edits appear only
        // after the entry expires.
        if(fontTables!=null&&fontTables.size()>0){
            callback.onItems(fontTables);
            return;
        }
        // The query uses the table name set in the constructor.
        BmobQuery<RecomendFont> q = new BmobQuery<>(getTableName());
        //先从缓存获取数据，如果没有，再从网络获取。
        if (q.hasCachedResult(RecomendFont.class)) {
            q.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 如果有缓存的话，则设置策略为CACHE_ELSE_NETWORK
        } else {
            q.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }
        // At most 100 styles are fetched; any beyond that are not returned.
        q.setLimit(100);
        // updatedAt descending puts the most recently edited style first.
        q.order("-updatedAt");
        // Lists three nested like pointers for each of the eight font slots, 24 paths in all, so
        // those pointers come back as filled FontTable objects.
        q.include("fontTableOne.likeOne,fontTableOne.likeTwo,fontTableOne.likeThree" +
                ",fontTableTwo.likeOne,fontTableTwo.likeTwo,fontTableTwo.likeThree" +
                ",fontTableThree.likeOne,fontTableThree.likeTwo,fontTableThree.likeThree" +
                ",fontTableFour.likeOne,fontTableFour.likeTwo,fontTableFour.likeThree" +
                ",fontTableFive.likeOne,fontTableFive.likeTwo,fontTableFive.likeThree" +
                ",fontTableSix.likeOne,fontTableSix.likeTwo,fontTableSix.likeThree" +
                ",fontTableSeven.likeOne,fontTableSeven.likeTwo,fontTableSeven.likeThree" +
                ",fontTableEight.likeOne,fontTableEight.likeTwo,fontTableEight.likeThree");
        q.findObjects(new FindListener<RecomendFont>() {
            @Override
            public void done(List<RecomendFont> list, BmobException e) {
                if (e == null) {
                    // Copied into an ArrayList because that is the type the cache read at the top
                    // casts back to.
                    ArrayList<RecomendFont> tempList = new ArrayList<>();
                    tempList.addAll(list);
                    // The lifetime argument is 5 * 60 * 60 = 18000. An empty result is stored too,
                    // but the size check above ignores it and the next call queries again.
                    CacheManager.getInstance(FontsApplication.getApp()).put("all_recommend",tempList,5*60*60);
                    callback.onItems(list);
                } else {
                    callback.onStatus(-1, e.getMessage());
                }
            }
        });
    }
}
