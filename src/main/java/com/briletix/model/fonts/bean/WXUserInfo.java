/*
 * Carries the openid, nickname and avatar URL from WeChat's user-info answer. It is Serializable,
 * has getters only and never assigns its fields itself.
 */
package com.briletix.model.fonts.bean;

import java.io.Serializable;

/**
 * The WeChat profile of the sns/userinfo answer.
 */
public class WXUserInfo implements Serializable {
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
