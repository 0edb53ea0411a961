/*
 * String constants for the WeChat and QQ share app ids and the Umeng analytics key.
 */
package com.briletix.font.util;

public class AppKeys {
    /** 友盟分享相关*/
    public static final String wxAppId = "YOUR_WECHAT_APP_ID";
    public static final String qqAppId = "YOUR_QQ_APP_ID";
    /** 友盟统计id*/
    public static final String umengAppKey = "YOUR_UMENG_APP_KEY";
}
