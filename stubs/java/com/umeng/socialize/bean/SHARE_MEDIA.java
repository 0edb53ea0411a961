/* Stand-in for the Umeng share SDK: nothing is shared here; opening the panel reports a cancel. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
