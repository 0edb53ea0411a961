package com.briletix.model.fonts.account;

import java.util.concurrent.Callable;

/**
 * Runs fetchAlipayOrder as a Callable. call returns a PayOrder, or null on a failed request.
 */
final class PayOrderCallable implements Callable {
    private final double price;
    private final String subject;

    private PayOrderCallable(double price, String subject) {
        this.price = price;
        this.subject = subject;
    }

    public static Callable create(double price, String subject) {
        return new PayOrderCallable(price, subject);
    }

    @Override
    public Object call() throws Exception {
        return FontManager.fetchAlipayOrder(this.price, this.subject);
    }
}
