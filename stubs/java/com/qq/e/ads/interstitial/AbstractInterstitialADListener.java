/* Stand-in for the Tencent ad SDK (GDT): no ad network is reached here, so every load reports no ad. */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceive();
}
