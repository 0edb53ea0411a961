/* Stand-in for the Umeng share SDK: nothing is shared here; opening the panel reports a cancel. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private UMShareListener listener;
    private SHARE_MEDIA[] targets = new SHARE_MEDIA[0];

    public ShareAction(Activity activity) {
    }

    /**
     * The media is dropped here; Umeng shares this web page to the chosen platform.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... targets) {
        this.targets = targets;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (listener != null && targets.length > 0) {
            listener.onCancel(targets[0]);
        }
    }
}
