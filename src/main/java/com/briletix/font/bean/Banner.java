/*
 * Maps a Bmob table row holding four picture URL columns and loads every row in one query. The
 * answer comes back through BannerCallback: the full list on success, or code -1 with the
 * exception message on failure.
 */
package com.briletix.font.bean;

import com.briletix.font.callback.BannerCallback;

import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * A row of the "Banner" table: up to four picture URLs of the home slideshow.
 */
public class Banner extends BmobObject {
    /**
     * There are no setters, so these are filled only when Bmob builds the object from a query
     * result.
     */
    private String banner1;
    private String banner2;
    private String banner3;
    private String banner4;

    public String getBanner1() {
        return banner1;
    }

    public String getBanner2() {
        return banner2;
    }

    public String getBanner3() {
        return banner3;
    }

    public String getBanner4() {
        return banner4;
    }

    /** Every banner row, oldest first; a failure reports code -1. */
    public void getAllBanner(final BannerCallback callback) {
        // No field of this instance is used, so any Banner, even an empty one, can run the query
        // for all rows.
        BmobQuery<Banner> query = new BmobQuery<>();
        query.order("createdAt");
        query.findObjects(new FindListener<Banner>() {
            @Override
            public void done(List<Banner> list, BmobException e) {
                if (e == null) {
                    callback.onBannersLoaded(list);
                } else {
                    callback.onStatus(-1, e.getMessage());
                }
            }
        });
    }
}
