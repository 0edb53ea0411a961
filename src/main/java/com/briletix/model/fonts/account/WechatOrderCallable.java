/*
 * Holds a price in currency units and a subject. When run, it calls FontManager.fetchWechatOrder,
 * which converts the price to cents and blocks until the request completes or yields null.
 */
package com.briletix.model.fonts.account;

import com.briletix.model.fonts.bean.StringFieldBean;

import java.util.concurrent.Callable;

final class WechatOrderCallable implements Callable<StringFieldBean> {
    private final double price;
    private final String subject;

    private WechatOrderCallable(double price, String subject) {
        this.price = price;
        this.subject = subject;
    }

    public static Callable<StringFieldBean> create(double price, String subject) {
        return new WechatOrderCallable(price, subject);
    }

    @Override
    public StringFieldBean call() throws Exception {
        return FontManager.fetchWechatOrder(this.price, this.subject);
    }
}
