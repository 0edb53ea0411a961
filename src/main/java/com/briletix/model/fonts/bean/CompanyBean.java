/*
 * Record class for one row of the CompanyBean table, holding name, link and icon, plus a loader
 * for the whole table. The loader first checks a local cache under one key and returns at once on
 * a hit. Otherwise it runs a cached Bmob query and stores the results for later calls, so the
 * callback may run either synchronously or from the query listener.
 */
package com.briletix.model.fonts.bean;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.briletix.model.fonts.R;
import com.briletix.model.fonts.callback.PagedListCallback;
import com.briletix.model.fonts.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CompanyBean extends BmobObject {
    private String companyName;//合作公司名
    private String companyLink;//链接
    private String companyIcon;//图标

    public CompanyBean() {
        // Fixes the remote table name, which the Bmob save and query calls use.
        this.setTableName("CompanyBean");
    }


    public String getCompanyLink() {
        return companyLink;
    }


    public void setCompanyLink(String companyLink) {
        this.companyLink = companyLink;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }


    public String getCompanyIcon() {
        return companyIcon;
    }


    public void setCompanyIcon(String companyIcon) {
        this.companyIcon = companyIcon;
    }

    public void getAllCompanyInfo(final PagedListCallback pagedListCallback, final Context context) {
        ArrayList items = (ArrayList) CacheManager.getInstance(context).get("all_company");
        // An empty cached list counts as a miss, so an empty server result is re-queried on every
        // call.
        if(items !=null&& items.size()>0){
            // On a hit the callback runs before this method returns.
            pagedListCallback.onItems((List<CompanyBean>) items);
            return ;
        }
        BmobQuery<CompanyBean> query = new BmobQuery<>();
        if (query.hasCachedResult(CompanyBean.class)) {
            query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 如果有缓存的话，则设置策略为CACHE_ELSE_NETWORK
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }
        query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(10));    // 此表达式表示缓存10分钟
        // At most 500 rows, newest first; further rows are never fetched.
        query.setLimit(500);
        query.order("-createdAt");
        query.findObjects(new FindListener<CompanyBean>() {
            @Override
            public void done(List<CompanyBean> list, BmobException e) {
                if (e == null) {
                    // Copies into a concrete ArrayList because that is the type the cache read
                    // casts back to.
                    ArrayList<CompanyBean> items = new ArrayList<CompanyBean>();
                    items.addAll(list);
                    // The expiry is 3600 * 5 = 18000 units, which outlives the query cache age set
                    // above.
                    CacheManager.getInstance(context).put("all_company",items, 3600 * 5);//缓存5个小时
                    pagedListCallback.onItems(list);
                } else {
                    // Failure is reported twice, as status -1 through the callback and as a toast.
                    pagedListCallback.onStatus(-1, e.getMessage());
                    Toast.makeText(context, context.getResources().getString(R.string.company_info_load_fial), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
