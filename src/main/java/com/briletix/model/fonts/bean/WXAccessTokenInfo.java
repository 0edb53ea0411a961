/*
 * Holds the access token, its lifetime in seconds, the refresh token and the openid from WeChat's
 * token answer. It has getters only, and nothing here tracks when the token expires.
 */
package com.briletix.model.fonts.bean;

/**
 * The WeChat oauth2 access-token answer.
 */
public class WXAccessTokenInfo {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
