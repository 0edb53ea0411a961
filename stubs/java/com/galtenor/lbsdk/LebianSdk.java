/* Stand-in for the lbsdk update SDK: no update server is reached here, so it answers "no update" (0). */
package com.galtenor.lbsdk;

import android.content.Context;

public class LebianSdk {
    public static void queryUpdate(Context context, IQueryUpdateCallback callback, Object extra) {
        callback.onUpdateResult(0);
    }
}
