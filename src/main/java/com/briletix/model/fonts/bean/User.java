/*
 * Adds three string columns to the Bmob user: the display nickname, the avatar URL and the login
 * type. Each is read and written through plain getters and setters, and nothing here checks or
 * derives them.
 */
package com.briletix.model.fonts.bean;

import cn.bmob.v3.BmobUser;

/**
 * The logged-in backend user, with the nickname and avatar of the QQ or WeChat account it signed
 * in with.
 */
public class User extends BmobUser {
    private String nickName;
    private String headUrl;
    private String loginType;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
