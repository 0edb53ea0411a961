/*
 * Carries one price and subject. When run, it asks FontManager.fetchAlipayOrder for the order,
 * blocking the running thread until the request finishes, and yields null on failure.
 */
package com.briletix.model.fonts.account;

import com.briletix.model.fonts.bean.PayOrder;

import java.util.concurrent.Callable;

final class PayOrderCallable implements Callable<PayOrder> {
    private final double price;
    private final String subject;

    private PayOrderCallable(double price, String subject) {
        this.price = price;
        this.subject = subject;
    }

    public static Callable<PayOrder> create(double price, String subject) {
        return new PayOrderCallable(price, subject);
    }

    @Override
    public PayOrder call() throws Exception {
        return FontManager.fetchAlipayOrder(this.price, this.subject);
    }
}
