/* Stand-in for the Tencent ad SDK (GDT): no ad network is reached here, so every load reports no ad. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * Empty here; in GDT it draws the ad view.
     */
    public void render() {
    }
}
