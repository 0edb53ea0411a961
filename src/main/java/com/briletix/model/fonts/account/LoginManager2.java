/*
 * Keeps one shared login state that joins the backend's current User with a QQ or WeChat nickname
 * and avatar. getUser and loadUserInfo both call forgetOtherLogin first, so a cached profile is
 * dropped once the backend account changes or logs out. loadUserInfo reads the login type and
 * stored credentials from shared preferences, then fetches the profile through the QQ SDK or the
 * WeChat userinfo endpoint. It caches the result in currentUser. logout ends the backend and QQ
 * sessions, blanks the stored credentials and clears the cache.
 */
package com.briletix.model.fonts.account;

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
import com.briletix.model.fonts.callback.UserCallback;
import com.briletix.model.fonts.utils.HttpUtils;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.io.IOException;

public class LoginManager2 {
    private Tencent tencent;
    private Gson gson;
    private static LoginManager2 instance;
    /**
     * Backend user with nickname and avatar filled in; null until a profile load succeeds, and
     * reset by logout or an account change.
     */
    private User currentUser;

    private LoginManager2() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", FontsApplication.getApp());
        gson = new Gson();
    }

    /**
     * Lazy creation under the class lock; the second null check stops two threads that both passed
     * the first check from each building an instance.
     */
    public static LoginManager2 getInstance() {
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null)
                    instance = new LoginManager2();
            }
        }
        return instance;
    }

    /**
     * Returns the cached profile while it still matches the backend user, otherwise the bare
     * backend user without nickname or avatar, or null when nobody is logged in.
     */
    public User getUser() {
        forgetOtherLogin();
        return currentUser != null ? currentUser : User.getCurrentUser(User.class);
    }

    /**
     * The backend's current user is the one login state: a profile loaded for another account, or
     * kept after a logout through UserManager, is dropped.
     */
    private void forgetOtherLogin() {
        User backendUser = User.getCurrentUser(User.class);
        // Example: cached objectId "a" and backend "b" clears the cache, and so does a null
        // backend user; a null cache is left alone.
        if (currentUser != null && (backendUser == null || !backendUser.getObjectId().equals(currentUser.getObjectId()))) {
            currentUser = null;
        }
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    /**
     * The result only lands in currentUser; nothing is reported back.
     */
    public void fetchUserInfo() {
        loadUserInfo(null);
    }


    public void loadUserInfo(final UserCallback callback) {
        forgetOtherLogin();
        // A cached profile is answered at once with no network call.
        if (currentUser != null) {
            if (callback != null) callback.onUser(currentUser);
            return;
        }

        // currentUser is null here, so this is the plain backend user.
        final User user = getUser();
        if (user == null) {
            if (callback != null) callback.onStatus(100, "用户未登陆");
            return;
        }

        // An empty or unknown login type matches neither branch below, so the callback is never
        // called.
        final String loginType = SharedPreferencesUtils.getString(FontsApplication.getApp(), "login_type");
        user.setLoginType(loginType);
        if ("qq".equals(loginType)) {
            String openID = SharedPreferencesUtils.getString(FontsApplication.getApp(), "openID");
            String accessToken = SharedPreferencesUtils.getString(FontsApplication.getApp(), "accessToken");
            String expires = SharedPreferencesUtils.getString(FontsApplication.getApp(), "expires");
            // The constructor already sets tencent, so this only recreates it if it was lost.
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", FontsApplication.getApp());
            }
            // Restores the stored session into the SDK so the token from getQQToken carries these
            // credentials.
            tencent.setOpenId(openID);
            tencent.setAccessToken(accessToken, expires);

            QQToken qqToken = tencent.getQQToken();
            UserInfo userInfo = new UserInfo(FontsApplication.getApp(), qqToken);
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    QQUserInfo userInfo = gson.fromJson(o.toString(), QQUserInfo.class);
                    user.setNickName(userInfo.getNickname());
                    user.setHeadUrl(userInfo.getFigureurl_qq_2());

                    // The cache is set only on success, so after an error the next call tries the
                    // network again.
                    currentUser = user;
                    if (callback != null) callback.onUser(currentUser);
                }

                @Override
                public void onError(UiError uiError) {
                    if (callback != null) callback.onStatus(-1, uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                }
            });
        } else if ("wx".equals(loginType)) {
            // Raw token response JSON that WXAuthActivity saves under this key.
            String jsonInfo = SharedPreferencesUtils.getString(FontsApplication.getApp(), "weixin_access_token");
            if (TextUtils.isEmpty(jsonInfo)) {
                if (callback != null) callback.onStatus(100, "用户未登陆");
                return;
            }

            WXAccessTokenInfo tokenInfo = gson.fromJson(jsonInfo, WXAccessTokenInfo.class);
            // Query values are joined as-is, with no URL encoding.
            String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + tokenInfo.getAccess_token() +
                    "&openid=" + tokenInfo.getOpenid();

            HttpUtils.getInstance().httpRequest(userInfoUrl, new HttpUtils.ApiCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    WXUserInfo userInfo = gson.fromJson(s, WXUserInfo.class);
                    // saveWxUser re-reads getUser; if the backend user is gone by now, currentUser
                    // stays null and onUser receives null.
                    saveWxUser(userInfo);

                    if (callback != null) callback.onUser(currentUser);
                }

                @Override
                public void onError(int code, String message) {
                    if (callback != null) callback.onStatus(code, message);
                }

                @Override
                public void onFailure(IOException e) {
                    // A network exception is reported as status 101 with its message.
                    if (callback != null) callback.onStatus(101, e.getMessage());
                }
            });
        }
    }

    /**
     * Also records "wx" as the login type so later loads take the WeChat branch; does nothing when
     * no backend user exists.
     */
    public void saveWxUser(WXUserInfo userInfo) {
        User user = getUser();
        if (user != null) {
            SharedPreferencesUtils.setString(FontsApplication.getApp(), "login_type", "wx");
            user.setLoginType("wx");
            user.setNickName(userInfo.getNickname());
            user.setHeadUrl(userInfo.getHeadimgurl());
            currentUser = user;
        }
    }

    public void logout() {
        // Backend logout comes first, so getUser returns null from here on.
        User.logOut();
        if (currentUser != null) {
            // Picks the SDK to log out by the cached profile's type; if no profile was ever
            // loaded, currentUser is null and no SDK logout runs, though preferences are still
            // cleared.
            if ("qq".equals(currentUser.getLoginType())) {
                if (tencent != null) tencent.logout(FontsApplication.getApp());
            } else if ("wx".equals(currentUser.getLoginType())) {
                
            }
        }

        clearLoginPrefs();

        currentUser = null;
    }

    /**
     * Keys are overwritten with empty strings, not removed; loadUserInfo reads an empty login type
     * as no branch and an empty WeChat token as not logged in.
     */
    private void clearLoginPrefs() {
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "login_type", "");
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "openID", "");
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "accessToken", "");
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "expires", "");
        SharedPreferencesUtils.setString(FontsApplication.getApp(), "weixin_access_token", "");
    }
}
