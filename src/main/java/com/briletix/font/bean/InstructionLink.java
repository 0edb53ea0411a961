/*
 * Bmob record in the InstructionLink table holding one string per brand column, with a loader that
 * checks an app-wide CacheManager before querying. getInstructionLink returns the list cached
 * under "all_instructions" when it has items. Otherwise it queries the table, stores a copy of the
 * result in that entry and passes the list on, or reports onStatus(-1, message) on failure.
 */
package com.briletix.font.bean;

import android.util.Log;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.briletix.model.fonts.FontsApplication;
import com.briletix.font.callback.InstructionLinkCallback;
import com.briletix.model.fonts.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class InstructionLink extends BmobObject {

    private static final String TABLE_NAME = "InstructionLink";
    private String vivo;
    private String samsung;
    private String oppo;
    private String huawei;
    private String gionee;

    public String getVivo() {
        return vivo;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public String getSamsung() {
        return samsung;
    }

    public void setSamsung(String samsung) {
        this.samsung = samsung;
    }

    public String getOppo() {
        return oppo;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public String getHuawei() {
        return huawei;
    }

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public String getGionee() {
        return gionee;
    }

    public void setGionee(String gionee) {
        this.gionee = gionee;
    }

    public InstructionLink() {
        setTableName(TABLE_NAME);
    }


    public void getInstructionLink(final InstructionLinkCallback callback) {
        // The cast relies on the entry being written below as an ArrayList<InstructionLink>; a
        // missing or empty entry falls through to the server query.
        ArrayList<InstructionLink> instructionLinks = (ArrayList<InstructionLink>) CacheManager.getInstance(FontsApplication.getApp()).get("all_instructions");
        if (instructionLinks != null && instructionLinks.size() > 0) {
            callback.onInstructionLinksLoaded(instructionLinks);
            return;
        }
        // The query is bound to the table name set in the constructor.
        BmobQuery<InstructionLink> query = new BmobQuery<InstructionLink>(getTableName());
        //先从缓存获取数据，如果没有，再从网络获取。
        if (query.hasCachedResult(InstructionLink.class)) {
            query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 如果有缓存的话，则设置策略为CACHE_ELSE_NETWORK
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }

        query.findObjects(new FindListener<InstructionLink>() {
            @Override
            public void done(List<InstructionLink> list, BmobException e) {
                if (e == null) {
                    Log.e("fontdev", "getInstructionLink-----success" + list.size());
                    // Copied into an ArrayList because that is the type the cache read at the top
                    // casts back to.
                    ArrayList<InstructionLink> tempList = new ArrayList<>();
                    tempList.addAll(list);
                    // The lifetime argument is 5 * 60 * 60 = 18000. An empty result is still
                    // stored, but the size check above ignores it, so the next call queries again.
                    CacheManager.getInstance(FontsApplication.getApp()).put("all_instructions", tempList, 5 * 60 * 60);
                    callback.onInstructionLinksLoaded(list);
                } else {
                    Log.e("fontdev", "getInstructionLink-----fail e=" + e.getMessage());
                    callback.onStatus(-1, e.getMessage());
                }
            }
        });
    }

}
