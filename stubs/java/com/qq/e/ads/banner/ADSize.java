/* Stand-in for the Tencent ad SDK (GDT): no ad network is reached here, so every load reports no ad. */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
