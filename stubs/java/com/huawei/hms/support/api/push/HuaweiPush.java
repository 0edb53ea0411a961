/* Stand-in for Huawei HMS push: only the API key that the client builder takes. */
package com.huawei.hms.support.api.push;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();
}
