/*
 * Handles the WeChat auth callback, trades the returned code for an access token, logs into Bmob
 * with it and fetches the WeChat profile. The flow runs onResp, then handleAuthCode, then
 * checkToken for a stored token or requestAccessToken otherwise, then handleTokenResponse, which
 * calls loginWithBmob and fetchWxUserInfo. The token JSON is kept in preferences under
 * weixin_access_token, the key LoginManager2 reads. Every terminal network result finishes the
 * activity.
 */
package com.briletix.model.fonts.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.briletix.model.fonts.account.LoginManager;
import com.briletix.model.fonts.bean.WXAccessTokenInfo;
import com.briletix.model.fonts.bean.WXUserInfo;
import com.briletix.model.fonts.utils.HttpUtils;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.io.IOException;

import org.json.JSONObject;

public class WXAuthActivity extends Activity implements IWXAPIEventHandler {

    private Gson gson;
    /**
     * Code from the latest successful auth response; refreshToken falls back to it when no refresh
     * token is stored.
     */
    private String authCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // handleIntent routes the SDK result to onReq or onResp on this handler.
        LoginManager.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);
        LoginManager.getInstance().getWxApi().handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Error codes other than these three match no case, and the activity stays open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                if (sendAuthResp != null)
                    handleAuthCode(sendAuthResp.code);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
        }
    }

    /**
     * A stored token is used before the new code; the code is only exchanged when nothing is
     * stored or the stored access_token is empty.
     */
    public void handleAuthCode(String code) {
        authCode = code;
        String jsonInfo = SharedPreferencesUtils.getString(this, "weixin_access_token");

        if (!TextUtils.isEmpty(jsonInfo)) {
            final WXAccessTokenInfo tokenInfo = gson.fromJson(jsonInfo, WXAccessTokenInfo.class);
            if (!TextUtils.isEmpty(tokenInfo.getAccess_token())) {
                checkToken(tokenInfo);
            } else {
                requestAccessToken(code);
            }
        } else {
            requestAccessToken(code);
        }
    }

    private void checkToken(final WXAccessTokenInfo tokenInfo) {
        String tokenUrl = "https://api.weixin.qq.com/sns/auth" + "?access_token=" + tokenInfo.getAccess_token() +
                "&openid=" + tokenInfo.getOpenid();

        HttpUtils.getInstance().httpRequest(tokenUrl, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {

                if (isSuccessResponse(s)) {
                    fetchWxUserInfo(tokenInfo.getAccess_token(), tokenInfo.getOpenid());
                } else {
                    // A failed check tries a refresh before asking for a new token from the code.
                    refreshToken(tokenInfo);
                }
            }

            @Override
            public void onError(int code, String message) {
                finish();
            }

            @Override
            public void onFailure(IOException e) {
                finish();
            }
        });
    }


    private void refreshToken(final WXAccessTokenInfo tokenInfo) {
        String refreshToken = tokenInfo.getRefresh_token();
        if (TextUtils.isEmpty(refreshToken)) {
            // Without a refresh token, the code from this auth response is exchanged instead.
            requestAccessToken(authCode);
            return;
        }

        String tokenUrl =
                "https://api.weixin.qq.com/sns/oauth2/refresh_token" + "?appid=YOUR_WECHAT_APP_ID"
                        + "&grant_type=refresh_token" + "&refresh_token=" + refreshToken;

        HttpUtils.getInstance().httpRequest(tokenUrl, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A refreshed token takes the same path as a new one and overwrites the stored
                // JSON.
                handleTokenResponse(s);
            }

            @Override
            public void onError(int code, String message) {
                finish();
            }

            @Override
            public void onFailure(IOException e) {
                finish();
            }
        });
    }

    public void requestAccessToken(String code) {
        String tokenUrl =
                "https://api.weixin.qq.com/sns/oauth2/access_token" + "?appid=YOUR_WECHAT_APP_ID"
                        + "&secret=YOUR_WECHAT_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";

        HttpUtils.getInstance().httpRequest(tokenUrl, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                handleTokenResponse(s);
            }

            @Override
            public void onError(int code, String message) {
                finish();
            }

            @Override
            public void onFailure(IOException e) {
                finish();
            }
        });
    }

    private void handleTokenResponse(final String s) {

        if (isSuccessResponse(s)) {
            WXAccessTokenInfo tokenInfo = gson.fromJson(s, WXAccessTokenInfo.class);

            // The raw response string is passed on so it can be saved verbatim.
            loginWithBmob(s);
            fetchWxUserInfo(tokenInfo.getAccess_token(), tokenInfo.getOpenid());
        } else {
            finish();
        }
    }

    private boolean isSuccessResponse(String response) {
        // Example: {"errcode":0,"errmsg":"ok"} is true, a token body with neither field is true,
        // and {"errcode":1,"errmsg":"bad"} is false; a body with errcode but no errmsg is also
        // false.
        return (response.contains("errmsg") && response.contains("\"ok\"")) || (!response.contains("errcode") && !response.contains("errmsg"));
    }

    private void loginWithBmob(final String token) {
        // Saved before the Bmob login, so a later handleAuthCode or LoginManager2 can read it
        // whatever the login result.
        SharedPreferencesUtils.setString(this, "weixin_access_token", token);

        WXAccessTokenInfo tokenInfo = gson.fromJson(token, WXAccessTokenInfo.class);
        BmobUser.BmobThirdUserAuth authInfo = new BmobUser.BmobThirdUserAuth(
                "weixin", tokenInfo.getAccess_token(), tokenInfo.getExpires_in() + "", tokenInfo.getOpenid()
        );

        BmobUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {

            @Override
            public void done(JSONObject result, BmobException e) {

            }
        });
    }

    private void fetchWxUserInfo(String token, String openid) {
        final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + token +
                "&openid=" + openid;

        HttpUtils.getInstance().httpRequest(userInfoUrl, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The profile is parsed and logged but not stored; the activity finishes either
                // way.
                WXUserInfo userInfo = gson.fromJson(s, WXUserInfo.class);
                Log.e("WXAuth", "userInfo=" + userInfo.toString());
                finish();
            }

            @Override
            public void onError(int code, String message) {
                finish();
            }

            @Override
            public void onFailure(IOException e) {
                finish();
            }
        });
    }
}
