package com.briletix.model.fonts.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.bean.QQUserInfo;
import com.briletix.model.fonts.bean.User;
import com.briletix.model.fonts.bean.WXAccessTokenInfo;
import com.briletix.model.fonts.bean.WXUserInfo;
import com.briletix.model.fonts.callback.GetUserInfoCallback;
import com.briletix.model.fonts.utils.CacheManager;
import com.briletix.model.fonts.utils.HttpUtils;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.io.IOException;

/**
 * Lazily created singleton that holds the logged-in user and loads its nickname and avatar for QQ
 * or WeChat logins. Profiles are cached in memory and in ACache for 86400 s (one day).
 */
public class UserManager {

    private static UserManager sUserManager;

    private Tencent mTencent;
    private User mCurrentUser;
    private Gson mGson;

    public static UserManager getInstance() {
        if (sUserManager == null) {
            synchronized (UserManager.class) {
                if (sUserManager == null) {
                    sUserManager = new UserManager();
                }
            }
        }
        return sUserManager;
    }

    private  UserManager() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", FontsApplication.getApp());
        mGson = new Gson();
    }

    /**
     * The fallback user has no nickname or avatar until getUserInfo fills them in and caches it in
     * mCurrentUser.
     */
    public User getCurrentUser() {
        forgetOtherLogin();
        if (mCurrentUser != null){
            return mCurrentUser;
        } else {
            return User.getCurrentUser(User.class);
        }
    }

    /**
     * The backend's current user is the one login state: a profile loaded for another account, or
     * kept after a logout through LoginManager2, is dropped.
     */
    private void forgetOtherLogin() {
        User backendUser = User.getCurrentUser(User.class);
        if (mCurrentUser != null && (backendUser == null || !backendUser.getObjectId().equals(mCurrentUser.getObjectId()))) {
            mCurrentUser = null;
        }
    }

    public boolean isLogin() {
        return getCurrentUser() != null;
    }

    public void initUserInfo() {
        getUserInfo(null);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final GetUserInfoCallback callback) {
        // Once a profile has loaded, later calls answer from memory and reread nothing from
        // preferences.
        forgetOtherLogin();
        if (mCurrentUser != null) {
            if (callback != null) {
                callback.onSuccess(mCurrentUser);
            }
            return;
        }
        final User user = getCurrentUser();
        if (user == null) {
            if(callback != null) {
                // 100 means not logged in. The WeChat branch also uses it when no stored token
                // exists.
                callback.onFailure(100, "用户未登陆");
            }
            return;
        }
        // Only "qq" and "wx" are handled. Any other value, including the empty string left by
        // logout, returns without calling the callback.
        String loginType = SharedPreferencesUtils.getString(FontsApplication.getApp(), "login_type");
        user.setLoginType(loginType);
        if("qq".equals(loginType)) {
            String openId = SharedPreferencesUtils.getString(FontsApplication.getApp(), "openID");
            String accessToken = SharedPreferencesUtils.getString(FontsApplication.getApp(), "accessToken");
            String expires = SharedPreferencesUtils.getString(FontsApplication.getApp(), "expires");
            if(mTencent == null) {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", FontsApplication.getApp());
            }
            mTencent.setOpenId(openId);
            mTencent.setAccessToken(accessToken, expires);
            QQToken qqToken = mTencent.getQQToken();
            UserInfo info = new UserInfo(FontsApplication.getApp(), qqToken);
            // The "qqToken" + open id key holds that account's QQ profile object, not a token. It expires after 86400
            // s, after which the profile is fetched again.
            QQUserInfo qqUserInfo = (QQUserInfo) CacheManager.getInstance(FontsApplication.getApp()).get("qqToken" + openId);
            if (qqUserInfo == null) {
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object data) {
                        QQUserInfo userInfo = mGson.fromJson(data.toString(), QQUserInfo.class);
                        user.setNickName(userInfo.getNickname());
                        user.setHeadUrl(userInfo.getFigureurl_qq_2());
                        // mCurrentUser is set only after a profile has loaded, so a failed request
                        // lets the next call try again.
                        mCurrentUser = user;
                        CacheManager.getInstance(FontsApplication.getApp()).put("qqToken" + openId, userInfo, 86400);
                        if (callback != null) {
                            callback.onSuccess(mCurrentUser);
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        if (callback != null) {
                            callback.onFailure(-1, uiError.errorMessage);
                        }
                    }

                    // A cancelled request calls the callback neither way.
                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                user.setNickName(qqUserInfo.getNickname());
                user.setHeadUrl(qqUserInfo.getFigureurl_qq_2());
                mCurrentUser = user;
                if (callback != null) {
                    callback.onSuccess(mCurrentUser);
                }
            }
        }else if("wx".equals(loginType)) {
            String accessTokenInfo = SharedPreferencesUtils.getString(FontsApplication.getApp(), "weixin_access_token");
            if (TextUtils.isEmpty(accessTokenInfo)) {
                if (callback != null) {
                    callback.onFailure(100, "用户未登陆");
                }
                return;
            }
            // Keyed by the token's open id, so another account's cached profile is never shown.
            WXUserInfo userInfo = (WXUserInfo) CacheManager.getInstance(FontsApplication.getApp()).get("wechatToken" + mGson.fromJson(accessTokenInfo, WXAccessTokenInfo.class).getOpenid());
            if (userInfo != null) {
                // This also rewrites login_type to "wx" in preferences.
                setWeixinUserInfo(userInfo);
                if (callback != null) {
                    callback.onSuccess(mCurrentUser);
                }
            } else {
                // The stored value is the token JSON. Its access token and openid form the
                // userinfo query.
                WXAccessTokenInfo wxAccessTokenInfo = mGson.fromJson(accessTokenInfo, WXAccessTokenInfo.class);
                String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + wxAccessTokenInfo.getAccess_token() + "&openid=" + wxAccessTokenInfo.getOpenid();
                HttpUtils.getInstance().httpRequest(url, new HttpUtils.ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        WXUserInfo userInfo = mGson.fromJson(data, WXUserInfo.class);
                        setWeixinUserInfo(userInfo);
                        CacheManager.getInstance(FontsApplication.getApp()).put("wechatToken" + wxAccessTokenInfo.getOpenid(), userInfo, 86400);
                        if (callback != null) {
                            callback.onSuccess(mCurrentUser);
                        }
                    }
                    @Override
                    public void onError(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg);
                        }
                    }
                    @Override
                    public void onFailure(IOException e) {
                        if (callback != null) {
                            // 101 marks a network IOException, while onError passes the server's
                            // own code through.
                            callback.onFailure(101, e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * This does nothing when no user is logged in.
     */
    public void setWeixinUserInfo(WXUserInfo userInfo) {
        User user = getCurrentUser();
        if(user != null) {
            SharedPreferencesUtils.setString(FontsApplication.getApp(), "login_type", "wx");
            user.setLoginType("wx");
            user.setNickName(userInfo.getNickname());
            user.setHeadUrl(userInfo.getHeadimgurl());
            mCurrentUser = user;
        }
    }

    /**
     * The platform logout depends on mCurrentUser's login type, so it is read before that field is
     * cleared. If no profile was ever loaded, the QQ logout is skipped.
     */
    public void logout() {
        User.logOut();
        if (mCurrentUser != null) {
            if ("qq".equals(mCurrentUser.getLoginType())) {
                if (mTencent != null) {
                    mTencent.logout(FontsApplication.getApp());
                }
            } else if ("wx".equals(mCurrentUser.getLoginType())) {

            }
        }
        clearAuthData();
        mCurrentUser = null;
    }

    /**
     * Values are reset to empty strings rather than removed, and getUserInfo treats empty values
     * as logged out.
     */
    private void clearAuthData() {
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "login_type", "");
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "openID", "");
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "accessToken", "");
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "expires", "");
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "weixin_access_token", "");
    }
}
