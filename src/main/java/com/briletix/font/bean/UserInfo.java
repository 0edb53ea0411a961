/*
 * Maps a Bmob table row holding a display name, an avatar URL and two login ids. The ids have
 * setters but no getters here, so they are written into the row rather than read back through this
 * class. It is Serializable, so a whole profile can travel in an Intent or Bundle.
 */
package com.briletix.font.bean;

import java.io.Serializable;

import cn.bmob.v3.BmobObject;

/**
 * A row of the "UserInfo" table: the profile that comments and favourites point at, found by the
 * QQ or WeChat open id of its account.
 */
public class UserInfo extends BmobObject implements Serializable {
    private String userName;
    private String headUrl;
    private String qqId;
    private String wechatId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }
}
