/*
 * Stand-in for the QQ connect SDK: no QQ app or server is reached here. The account that logs in
 * is the one the system property "qq.account" names as "openid:nickname"; with none named, a
 * login reports a cancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The account "qq.account" names: {openid, nickname}, or null. */
    static String[] namedAccount() {
        String account = System.getProperty("qq.account", "");
        int colon = account.indexOf(':');
        return colon > 0 ? new String[]{account.substring(0, colon), account.substring(colon + 1)} : null;
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final String[] account = namedAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    setOpenId(account[0]);
                    setAccessToken("token-" + account[0], "7776000");
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", account[0])
                            .put("access_token", "token-" + account[0]).put("expires_in", "7776000"));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, null);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
