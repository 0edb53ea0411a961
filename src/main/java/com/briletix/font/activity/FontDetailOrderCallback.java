/*
 * Adapts a resolved jdeferred promise of PayOrder into a call to FontDetail.onPayOrder with that
 * result; the constructor is private, so instances come only from the static of factory.
 */
package com.briletix.font.activity;

import com.briletix.model.fonts.bean.PayOrder;

/**
 * Forwards the result to FontDetail.onPayOrder.
 */
final class FontDetailOrderCallback implements org.jdeferred.DoneCallback<PayOrder> {
    private final FontDetail detail;

    private FontDetailOrderCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static org.jdeferred.DoneCallback<PayOrder> of(FontDetail detail) {
        return new FontDetailOrderCallback(detail);
    }

    @Override
    public void onDone(PayOrder result) {
        detail.onPayOrder(result);
    }
}
