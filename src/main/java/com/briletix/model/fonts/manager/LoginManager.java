/*
 * Starts third-party sign-in with WeChat or QQ and, for QQ, turns the returned token into a Bmob
 * login. On the QQ path loginToQQ starts the SDK login, then BaseUiListener.onComplete stores the
 * openid, token and expiry in shared preferences and calls loginWithAuth, which asks UserManager
 * for the user info on success. The WeChat path only sends an authorization request and takes no
 * callback. The instance from getInstance() holds the WeChat API, the Tencent client and the
 * current QQ listener.
 */
package com.briletix.model.fonts.manager;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.R;
import com.briletix.model.fonts.callback.GetUserInfoCallback;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static final String TAG = "com.briletix.model.fonts.manager.LoginManager";
    private Tencent mTencent;
    private UserInfo mUserInfo;
    private BaseUiListener mIUiListener;
    private IWXAPI mWxApi;
    public static LoginManager manager;
	private static Gson mGson;

    private LoginManager(){
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static LoginManager getInstance(){
        if(manager == null){
            manager = new LoginManager();
        }
		mGson = new Gson();
        return manager;
    }

    public void loginToWeiXin(Activity activity) {
        // A fresh API object is created and registered on each login, replacing any that getIWXAPI
        // made earlier.
        mWxApi = WXAPIFactory.createWXAPI(FontsApplication.getApp(), "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        if(mWxApi != null && mWxApi.isWXAppInstalled()){
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for profile access; the fixed state string is sent with the
            // request and comes back with the reply.
            req.scope = "snsapi_userinfo";
            req.state = "com_briletix_font_wechat_login";
            mWxApi.sendReq(req);
        }else{
            Toast.makeText(FontsApplication.getApp(), FontsApplication.getApp().getString(R.string.no_wechat_tip),Toast.LENGTH_SHORT).show();
        }

    }

    public IWXAPI getIWXAPI() {
		// Reuses the object from loginToWeiXin when one exists, so both paths share one registered
		// API.
		if (mWxApi == null) {
			mWxApi = WXAPIFactory.createWXAPI(FontsApplication.getApp(), "YOUR_WECHAT_APP_ID", true);
			mWxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
		return mWxApi;
	}

    public void loginToQQ(Activity activity, GetUserInfoCallback getUserInfoCallback){
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        // Each QQ login replaces the listener, so getListener returns the one for the latest
        // attempt, and null before any QQ login.
        mIUiListener = new BaseUiListener(getUserInfoCallback);
        // Logging out first makes the login start from a signed-out client.
        mTencent.logout(activity.getApplicationContext());
        mTencent.login(activity, "all", mIUiListener);
    }

    public IUiListener getListener(){
        return mIUiListener;
    }
     private class BaseUiListener implements IUiListener {
    	 
        GetUserInfoCallback callback;

         public BaseUiListener(GetUserInfoCallback getUserInfoCallback) {
             this.callback = getUserInfoCallback;
         }

         @Override
         public void onComplete(Object response) {
              Toast.makeText(FontsApplication.getApp(), FontsApplication.getApp().getString(R.string.login_permission_ok),Toast.LENGTH_SHORT).show();
             // The cast expects the QQ SDK to pass a JSONObject; a missing openid, access_token or
             // expires_in throws JSONException and ends in onFailure(-1, ...).
             JSONObject obj = (JSONObject) response;
             try {
                 String openID = obj.getString("openid");
                 String accessToken = obj.getString("access_token");
                 String expires = obj.getString("expires_in");
                 
                 // The credentials are saved before the Bmob login, so they stay stored even if
                 // that login fails.
                 SharedPreferencesUtils.setString(FontsApplication.getApp(), "login_type", "qq");
                 SharedPreferencesUtils.setString(FontsApplication.getApp(), "openID", openID);
 				 SharedPreferencesUtils.setString(FontsApplication.getApp(), "accessToken", accessToken);
                 SharedPreferencesUtils.setString(FontsApplication.getApp(), "expires", expires);

                 // The argument order is platform, token, expiry, openid.
                 BmobUser.BmobThirdUserAuth authInfo = new BmobUser.BmobThirdUserAuth("qq", accessToken, expires, openID);

                 loginWithAuth(authInfo, callback);
             } catch (JSONException e) {
             	callback.onFailure(-1, e.getMessage());
                 e.printStackTrace();
             }
         }

         @Override
         public void onError(UiError uiError) {
        	 // QQ SDK errors reach the caller with code -1 and the SDK's message.
        	 callback.onFailure(-1, uiError.errorMessage);
        	 Log.e(TAG, "登录失败" + uiError.errorMessage);
        	 Toast.makeText(FontsApplication.getApp(), FontsApplication.getApp().getString(R.string.login_permission_fail),Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onCancel() {
        	 // A cancel only logs and shows a toast; the callback is not notified.
        	 Log.e(TAG, "登录取消");
        	 Toast.makeText(FontsApplication.getApp(), FontsApplication.getApp().getString(R.string.login_permission_cancel),Toast.LENGTH_SHORT).show();
         }
     }

    public void loginWithAuth(BmobUser.BmobThirdUserAuth authInfo, GetUserInfoCallback getUserInfoCallback) {
        BmobUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {
            @Override
            public void done(JSONObject jsonObject, BmobException e) {
                if(e == null){
                    // Success here only means the Bmob login worked; the caller learns the final
                    // outcome from UserManager's getUserInfo.
                    UserManager.getInstance().getUserInfo(getUserInfoCallback);
                }else {
                	// Only this error branch checks for a null callback.
                	if (getUserInfoCallback != null) {
                		getUserInfoCallback.onFailure(e.getErrorCode(), e.getMessage());
                	}
                }
            }
        });
    }
}
