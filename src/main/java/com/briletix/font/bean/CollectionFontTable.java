/*
 * Bmob record that links a user to a font they collected, plus a query that loads all such records
 * for one user. getCollectionFonts filters on the userInfo pointer, expands the font and its three
 * like pointers, and hands the list or an error to the callback. equals treats two records as
 * equal when their user and font object ids both match.
 */
package com.briletix.font.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.GenericListCallback;

import java.util.List;

public class CollectionFontTable extends BmobObject {
    private FontTable fontTable;
    private UserInfo userInfo;

    public FontTable getFontTable() {
        return fontTable;
    }

    public void setFontTable(FontTable fontTable) {
        this.fontTable = fontTable;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void getCollectionFonts(final GenericListCallback<CollectionFontTable> callback, UserInfo userInfo) {
        // Fails fast with a RuntimeException when no table name is available, before any query is
        // built.
        if (getTableName() == null) {
            throw new RuntimeException("tableName is null. You must call setTableName(tableName) before using the library.");
        }
        BmobQuery<CollectionFontTable> q = new BmobQuery<CollectionFontTable>();
        q.addWhereEqualTo("userInfo", userInfo);
        q.include("fontTable,fontTable.likeOne,fontTable.likeTwo,fontTable.likeThree");
        // Results arrive asynchronously in done(); a successful list goes to onItems, and any
        // BmobException becomes onStatus(-1, message).
        q.findObjects(new FindListener<CollectionFontTable>() {
            @Override
            public void done(List<CollectionFontTable> list, BmobException e) {
                if (e == null) {
                    callback.onItems(list);
                } else {
                    callback.onStatus(-1, e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            CollectionFontTable other = (CollectionFontTable) o;
            // Both records need non-null userInfo and fontTable with object ids, since these are
            // dereferenced here without checks.
            return this.userInfo.getObjectId().equals(other.getUserInfo().getObjectId())
                    && this.fontTable.getObjectId().equals(other.getFontTable().getObjectId());
        }
    }
}
