/*
 * Stand-in for the Bmob SDK's user: rows of the "_User" table. A third-party login finds (or
 * creates) the user whose authData holds that account and keeps it as the current user in the
 * app's preferences until logOut.
 */
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

/**
 * Only third-party login is offered in this stub; the Bmob SDK's BmobUser also signs up and logs
 * in with a username and password.
 */
public class BmobUser extends BmobObject {
    private static final String PREFS = "bmob_user";
    private static final String TABLE = "_User";

    private String username;
    private String sessionToken;

    @Override
    public String getTableName() {
        return TABLE;
    }

    private static SharedPreferences prefs() {
        return LocalStore.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static <T> T getCurrentUser(Class<T> type) {
        String json = prefs().getString("current", null);
        return json == null ? null : BmobObject.GSON.fromJson(json, type);
    }

    public static void logOut() {
        prefs().edit().remove("current").apply();
    }

    public static void loginWithAuthData(BmobThirdUserAuth auth, LogInListener<JSONObject> listener) {
        try {
            LocalStore.checkNetwork();
            JSONObject user = null;
            org.json.JSONArray rows = LocalStore.read(TABLE);
            for (int i = 0; i < rows.length() && user == null; i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONObject data = row.optJSONObject("authData");
                JSONObject account = data == null ? null : data.optJSONObject(auth.snsType);
                if (account != null && auth.userId.equals(account.optString("openid"))) {
                    user = row;
                }
            }
            if (user == null) {
                JSONObject row = new JSONObject();
                row.put("username", LocalStore.newId());
                row.put("authData", new JSONObject().put(auth.snsType, auth.toJson()));
                user = LocalStore.insert(TABLE, row);
            }
            user.put("sessionToken", LocalStore.newId());
            prefs().edit().putString("current", user.toString()).apply();
            deliver(listener, user, null);
        } catch (BmobException e) {
            deliver(listener, null, e);
        } catch (JSONException e) {
            deliver(listener, null, new BmobException(9015, e.getMessage()));
        }
    }

    /** A QQ ("qq") or WeChat ("weixin") account: its token, expiry and open id. */
    public static class BmobThirdUserAuth {
        final String snsType;
        final String accessToken;
        final String expiresIn;
        final String userId;

        public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
            this.snsType = snsType;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.userId = userId;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("openid", userId).put("access_token", accessToken).put("expires_in", expiresIn);
        }
    }
}
