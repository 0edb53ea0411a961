/* Stand-in for the Umeng share SDK: nothing is shared here; opening the panel reports a cancel. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resource) {
    }
}
