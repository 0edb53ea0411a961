/*
 * Stand-in for the Bmob backend SDK: the backend's tables live on this machine, one JSON file per
 * table (see LocalStore). initialize() keeps the application context; the app key is not checked.
 */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    private static Context context;

    public static void initialize(Context context, String appKey) {
        Bmob.context = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return context;
    }
}
