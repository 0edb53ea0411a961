/*
 * Stand-in for the QQ connect SDK: no QQ app or server is reached here. The account that logs in
 * is the one the system property "qq.account" names as "openid:nickname"; with none named, a
 * login reports a cancel.
 */
package com.tencent.connect.auth;

public class QQToken {
    private String openId;
    private String accessToken;

    public QQToken(String appId) {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * expiresIn is ignored here, unlike the QQ SDK, which records the expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }
}
