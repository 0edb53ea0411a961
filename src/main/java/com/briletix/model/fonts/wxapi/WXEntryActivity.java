/*
 * Completes a WeChat sign-in inside a short-lived activity: the WeChat SDK delivers the
 * authorization result to onResp, and an approved result starts a chain of HTTP calls whose
 * callbacks each start the next step. A token JSON cached in shared preferences is checked first,
 * refreshed when the check fails, and replaced by a fresh code exchange when refreshing is
 * impossible. A newly obtained token is stored and passed to a Bmob third-party login before the
 * user profile is requested. Every failure, refusal or cancel ends with finish(), and so does the
 * final profile response.
 */
package com.briletix.model.fonts.wxapi;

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
import com.briletix.model.fonts.bean.WXAccessTokenInfo;
import com.briletix.model.fonts.bean.WXUserInfo;
import com.briletix.model.fonts.manager.LoginManager;
import com.briletix.model.fonts.utils.HttpUtils;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that handleIntent can call back onReq and onResp on this
 * instance.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every step to parse token and user-info JSON; it is created in onCreate before any
     * intent is handed to the SDK.
     */
    private Gson mGson;
    // The authorization code of this login, used again when the cached token cannot be refreshed.
    private String mCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();
        // Handing the launching intent to the SDK is what leads to onResp; without this call no
        // step of the login would start.
        LoginManager.getInstance().getIWXAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent when the activity is reused
        // instead of recreated.
        setIntent(intent);
        LoginManager.getInstance().getIWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK continues the login; denied, cancelled and any other code close the activity
        // at once. On ERR_OK the activity stays open until a later HTTP callback calls finish().
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意
                //用户换取access_token的code，仅在ErrCode为0时有效
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                if (resp != null) {
                    checkAccessTokenValid(resp.code);
                }

                break;
            default:
                finish();
                break;
        }
    }

    /**
     * A cached token is tried first. The code is exchanged for a token when nothing is cached, the
     * cached token field is empty, or the expired token cannot be refreshed.
     */
    public void checkAccessTokenValid(String code) {
        mCode = code;
        // The stored value is the raw token JSON written by saveAccessInfoToLocation; an empty
        // result goes straight to the code exchange.
        String tokenJson = SharedPreferencesUtils.getString(this, "weixin_access_token");

        if (!TextUtils.isEmpty(tokenJson)) {
            WXAccessTokenInfo wxAccessTokenInfo = mGson.fromJson(tokenJson, WXAccessTokenInfo.class);

            if (!TextUtils.isEmpty(wxAccessTokenInfo.getAccess_token())) {//检测access_token是否过期,过期了就重新获取
                isExpireAccessToken(wxAccessTokenInfo);
            } else {
                getAccessToken(code);
            }
        } else {
            getAccessToken(code);
        }
    }

    private void isExpireAccessToken(final WXAccessTokenInfo wxAccessTokenInfo) {
        // The sns/auth answer is judged by validateSuccess, which decides whether the cached token
        // is still accepted.
        String url = "https://api.weixin.qq.com/sns/auth?access_token=" +
                wxAccessTokenInfo.getAccess_token() + "&openid=" + wxAccessTokenInfo.getOpenid();
        HttpUtils.getInstance().httpRequest(url, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A token that passes goes directly to getUserInfo, so this path neither stores
                // the token again nor calls the Bmob login.
                if (validateSuccess(s)) {
                    getUserInfo(wxAccessTokenInfo.getAccess_token(), wxAccessTokenInfo.getOpenid());
                } else {
                    refreshAccessToken(wxAccessTokenInfo);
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


    private void refreshAccessToken(WXAccessTokenInfo wxAccessTokenInfo) {
        String refresh_token = wxAccessTokenInfo.getRefresh_token();
        // With no refresh token, the authorization code is exchanged for a new token instead.
        if (TextUtils.isEmpty(refresh_token)) {
            getAccessToken(mCode);
            return;
        }
        // The refresh request sends the app id and the stored refresh token; a successful answer
        // is handled like a code-exchange answer by processGetAccessTokenResult.
        String refreshAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?" + "appid=YOUR_WX_APP_ID" + "&grant_type=refresh_token&" + "refresh_token=" + refresh_token;

        HttpUtils.getInstance().httpRequest(refreshAccessTokenUrl, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An expired refresh token is answered with an error: the code is used instead.
                if (validateSuccess(result)) {
                    processGetAccessTokenResult(result);
                } else {
                    getAccessToken(mCode);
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

    public void getAccessToken(String code) {
        // Exchanges the authorization code for a token; the answer, whether a token or an error
        // body, goes to processGetAccessTokenResult, which does its own check.
        String getAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=YOUR_WX_APP_ID" + "&secret=YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
        HttpUtils.getInstance().httpRequest(getAccessTokenUrl, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                processGetAccessTokenResult(result);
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

    private void processGetAccessTokenResult(String result) {
        if (validateSuccess(result)) {
            // The JSON is parsed here for the token and openid, and again inside
            // saveAccessInfoToLocation for the Bmob login.
            WXAccessTokenInfo wxAccessTokenInfo = mGson.fromJson(result, WXAccessTokenInfo.class);
            // Saves the raw JSON under the key that checkAccessTokenValid reads, so the next login
            // can reuse it. This happens before the user info request.
            saveAccessInfoToLocation(result);
            getUserInfo(wxAccessTokenInfo.getAccess_token(), wxAccessTokenInfo.getOpenid());
        } else {
            finish();
        }
    }

    private boolean validateSuccess(String result) {
        // Decides whether a WeChat API response is treated as successful
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(result);
            // When errcode is present it alone decides: 0 passes, any other value fails, and a
            // non-numeric one reads as -1 and fails.
            if (json.has("errcode")) {
                return json.optInt("errcode", -1) == 0;
            }
            // Without errcode, a body passes unless it has an errmsg other than "ok"; for example
            // a token answer holding only access_token and openid passes, while {"errmsg":"bad"}
            // fails. Text that is not a JSON object fails through the catch.
            return !json.has("errmsg") || "ok".equals(json.optString("errmsg"));
        } catch (JSONException e) {
            return false;
        }
    }

    private void saveAccessInfoToLocation(String result) {
        SharedPreferencesUtils.setString(this, "weixin_access_token", result);
        WXAccessTokenInfo wxAccessTokenInfo = mGson.fromJson(result, WXAccessTokenInfo.class);
        // Bmob receives the platform name "weixin", the access token, expires_in turned into a
        // string, and the openid.
        BmobUser.BmobThirdUserAuth authInfo = new BmobUser.BmobThirdUserAuth("weixin",
                wxAccessTokenInfo.getAccess_token(),""+wxAccessTokenInfo.getExpires_in(),
                wxAccessTokenInfo.getOpenid());
        // processGetAccessTokenResult calls getUserInfo right after this method returns; nothing
        // here waits for done.
        BmobUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {
            @Override
            public void done(JSONObject userAuth, BmobException e) {
            }
        });
    }


    private void getUserInfo(String access_token, String openid) {

        String getUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + access_token + "&openid=" + openid;

        HttpUtils.getInstance().httpRequest(getUserInfoUrl, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is mapped straight onto WXUserInfo and only logged; the activity sets
                // no result before finishing.
                WXUserInfo wxUserInfo = mGson.fromJson(result, WXUserInfo.class);
                Log.e("wxlogin", "userInfo=" + wxUserInfo.toString());
                // The activity closes once user info arrives, as it does on every error.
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
