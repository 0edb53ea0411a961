/*
 * Stand-in for the QQ connect SDK: no QQ app or server is reached here. The account that logs in
 * is the one the system property "qq.account" names as "openid:nickname"; with none named, a
 * login reports a cancel.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** The profile of the token's account: its nickname when it is the named account. */
    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        final String account = System.getProperty("qq.account", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId == null || !account.startsWith(openId + ":")) {
                    listener.onError(new UiError(100030, "unknown account", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0)
                            .put("nickname", account.substring(openId.length() + 1)).put("figureurl_qq_2", ""));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
