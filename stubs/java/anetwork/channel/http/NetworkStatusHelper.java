/* Stand-in for anetwork's network status helper: asks the connectivity service of the app. */
package anetwork.channel.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.bmob.v3.Bmob;

public class NetworkStatusHelper {
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Bmob.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
