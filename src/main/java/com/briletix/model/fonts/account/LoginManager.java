/*
 * Starts third-party sign-in with WeChat or QQ and turns a QQ result into a Bmob account login. QQ
 * login runs loginQq, then QqLoginListener.onComplete, which stores the token in shared
 * preferences and calls loginBmob; on success, loginBmob hands off to LoginManager2 to load the
 * user. WeChat login only sends the auth request, and its reply comes back through the WeChat SDK
 * to code that uses getWxApi. The singleton keeps the current Tencent instance, QQ listener and
 * WeChat API between these calls.
 */
package com.briletix.model.fonts.account;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.R;
import com.briletix.model.fonts.callback.UserCallback;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static final String TAG = "LoginManager";
    /**
     * Static, and replaced with a new Gson on every getInstance call.
     */
    private static com.google.gson.Gson gson;
    public static LoginManager instance;
    private QqLoginListener qqListener;
    private UserInfo qqUserInfo;
    private Tencent tencent;
    private IWXAPI wxApi;

    private LoginManager() {
    }

    /**
     * Creates the instance on first call and also replaces the shared Gson each time.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        gson = new com.google.gson.Gson();
        return instance;
    }

    /**
     * Creates and registers a fresh WeChat API on each call, replacing any earlier one. If WeChat
     * is installed, it sends a SendAuth request for the snsapi_userinfo scope with a fixed state
     * string that comes back in the response; otherwise it only shows a toast. The activity
     * parameter is not read.
     */
    public void loginWechat(Activity activity) {
        wxApi = WXAPIFactory.createWXAPI(FontsApplication.getApp(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (null != wxApi && wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "com_briletix_font_wechat_login";
            wxApi.sendReq(req);
        } else {
            Toast.makeText(FontsApplication.getApp(),
                    FontsApplication.getApp().getString(R.string.no_wechat_tip),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and registers the API with the same app id as loginWechat, so callback-handling code
     * gets a registered instance even if loginWechat never ran.
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(FontsApplication.getApp(), "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    /**
     * Each call builds a new Tencent instance and listener. It logs out first, clearing any saved
     * QQ session so login asks again, then logs in with the all scope.
     */
    public void loginQq(final Activity activity, final UserCallback callback) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        qqListener = new QqLoginListener(callback);
        tencent.logout(activity.getApplicationContext());
        tencent.login(activity, "all", qqListener);
    }

    /**
     * Returns the listener from the latest loginQq call, or null before the first one, so the
     * caller can route the QQ SDK's result to it.
     */
    public IUiListener getQqListener() {
        return qqListener;
    }

    /**
     * On success the callback gets its result only after LoginManager2 has loaded the user. On
     * failure it gets the error code and message, and a null callback means errors go unreported.
     */
    public void loginBmob(BmobUser.BmobThirdUserAuth bmobThirdUserAuth, final UserCallback callback) {
        BmobUser.loginWithAuthData(bmobThirdUserAuth, new LogInListener<JSONObject>() {
            @Override
            public void done(JSONObject jsonObject, BmobException e) {
                if (e == null) {
                    LoginManager2.getInstance().loadUserInfo(callback);
                } else if (callback != null) {
                    callback.onStatus(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Reports QQ login outcomes to the callback: -1 for SDK errors and unparseable replies, -2 for
     * cancel. Success is reported only later, after loginBmob completes.
     */
    private class QqLoginListener implements IUiListener {
        UserCallback callback;

        public QqLoginListener(UserCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Object o) {
            Toast.makeText(FontsApplication.getApp(),
                    FontsApplication.getApp().getString(R.string.login_permission_ok),
                    Toast.LENGTH_SHORT).show();
            // The cast assumes the SDK delivers the reply as a JSONObject; any other type would
            // throw ClassCastException.
            JSONObject msg = (JSONObject) o;
            try {
                String openId = msg.getString("openid");
                String accessToken = msg.getString("access_token");
                String expires = msg.getString("expires_in");
                // Login type, open id, token and expiry are saved before the Bmob login, so they
                // stay stored even if that login fails.
                SharedPreferencesUtils.setString(FontsApplication.getApp(), "login_type", "qq");
                SharedPreferencesUtils.setString(FontsApplication.getApp(), "openID", openId);
                SharedPreferencesUtils.setString(FontsApplication.getApp(), "accessToken", accessToken);
                SharedPreferencesUtils.setString(FontsApplication.getApp(), "expires", expires);
                // The qq platform name with the token, expiry and open id links this QQ identity
                // to a Bmob user.
                BmobUser.BmobThirdUserAuth authInfo = new BmobUser.BmobThirdUserAuth("qq", accessToken, expires, openId);
                LoginManager.this.loginBmob(authInfo, callback);
            } catch (JSONException e) {
                callback.onStatus(-1, e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            callback.onStatus(-1, uiError.errorMessage);
            Log.e(TAG, "登录失败" + uiError.errorMessage);
            Toast.makeText(FontsApplication.getApp(),
                    FontsApplication.getApp().getString(R.string.login_permission_fail),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "登录取消");
            callback.onStatus(-2, FontsApplication.getApp().getString(R.string.login_permission_cancel));
            Toast.makeText(FontsApplication.getApp(),
                    FontsApplication.getApp().getString(R.string.login_permission_cancel),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
