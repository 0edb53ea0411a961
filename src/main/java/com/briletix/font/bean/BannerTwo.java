/*
 * Holds one banner row of the Bmob table BannerTwo and loads all rows through two cache layers. A
 * local CacheManager entry under all_banner2 is handed to the callback at once when it is
 * non-empty. Otherwise a Bmob query runs, and its result is stored in that entry before the
 * callback gets it.
 */
package com.briletix.font.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.briletix.model.fonts.FontsApplication;
import com.briletix.font.callback.FindBannerTwoCallback;
import com.briletix.model.fonts.utils.CacheManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 轮播图链接实体类
 *
 */

public class BannerTwo extends BmobObject  implements Serializable {

    private static final String TABLE_NAME = "BannerTwo";

    public String contenturi;//内容uri
    public String gotouri;//跳转的url


    public BannerTwo() {
        setTableName(TABLE_NAME);
    }

    public void getAllBanner(final FindBannerTwoCallback callback) {
        // An empty cached list counts as a miss, so an empty server result is fetched again on
        // every call.
        ArrayList<BannerTwo> cachebeans = (ArrayList<BannerTwo>) CacheManager.getInstance(FontsApplication.getApp()).get("all_banner2");
        if (null!=cachebeans&&cachebeans.size()>0){
            callback.onSuccess(cachebeans);
            return;
        }

        BmobQuery<BannerTwo> query = new BmobQuery<>();
        // Bmob's own cache is read first only when it already holds a result for this class;
        // otherwise the network is tried first.
        boolean isCache = query.hasCachedResult(BannerTwo.class);
        if (isCache) {
            query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);// 如果有缓存的话，则先从缓存中取，没有的话再从网络中取
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);// 先从网络中取，取不到再从缓存中取
        }
        query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(10));// 此表缓存10分钟
        query.order("createdAt");
        query.findObjects(new FindListener<BannerTwo>() {

            @Override
            public void done(List<BannerTwo> object, BmobException e) {
                if (e == null) {
                    ArrayList<BannerTwo> arrayList = new ArrayList<>();
                    arrayList.addAll(object);
                    // Copied into an ArrayList because the cache read above casts the stored value
                    // back to ArrayList; the expiry argument passed is 86400.
                    CacheManager.getInstance(FontsApplication.getApp()).put("all_banner2", arrayList, 24*3600);
                    callback.onSuccess(object);
                } else {
                    // Every error reports code -1 together with the exception message.
                    callback.onFailure(-1, e.getMessage());
                }
            }
        });
    }
}
