/*
 * Bmob record in the DownLink table that holds string columns of links and URLs read from the
 * server. The constructor fixes the table name, and getDownLink fetches the table's rows with no
 * filter, order or limit set. The rows go to onDownLinksLoaded, or an error goes to onStatus(-1,
 * message).
 */
package com.briletix.font.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.briletix.font.callback.DownLinkCallback;

import java.util.List;

public class DownLink extends BmobObject {
    private String fontCircleUrl;
    private String wechatHttp;
    private String alipayHttp;
    private String shareLink;
    private String starSameH5Url;
    private String useFontJar;

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getStarSameH5Url() {
        return starSameH5Url;
    }

    /**
     * Binds records created through this constructor to the DownLink table on the server.
     */
    public DownLink() {
        setTableName("DownLink");
    }

    public void setStarSameH5Url(String starSameH5Url) {
        this.starSameH5Url = starSameH5Url;
    }

    public String getFontCircleUrl() {
        return fontCircleUrl;
    }

    public void setFontCircleUrl(String fontCircleUrl) {
        this.fontCircleUrl = fontCircleUrl;
    }

    public String getWechatHttp() {
        return wechatHttp;
    }

    public void setWechatHttp(String wechatHttp) {
        this.wechatHttp = wechatHttp;
    }

    public String getAlipayHttp() {
        return alipayHttp;
    }

    public void setAlipayHttp(String alipayHttp) {
        this.alipayHttp = alipayHttp;
    }

    public String getUseFontJar() {
        return useFontJar;
    }

    public void setUseFontJar(String useFontJar) {
        this.useFontJar = useFontJar;
    }

    public void getDownLink(final DownLinkCallback callback) {
        BmobQuery<DownLink> query = new BmobQuery<>();
        //先从缓存获取数据，如果没有，再从网络获取。
        if (query.hasCachedResult(DownLink.class)) {
            query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 如果有缓存的话，则设置策略为CACHE_ELSE_NETWORK
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }
        query.findObjects(new FindListener<DownLink>() {
            @Override
            public void done(List<DownLink> list, BmobException e) {
                if (e == null) {
                    // The whole list is passed on; picking a row from it is left to the callback.
                    callback.onDownLinksLoaded(list);
                } else {
                    // -1 is the status used for every fetch failure, with Bmob's error text as the
                    // message.
                    callback.onStatus(-1, e.getMessage());
                }
            }
        });
    }
}
