package com.briletix.font.activity;

import com.briletix.model.fonts.bean.PayOrder;

/**
 * Forwards the result to FontDetail.onPayOrder. The value must be a PayOrder.
 */
final class FontDetailOrderCallback implements org.jdeferred.DoneCallback {
    private final FontDetail detail;

    private FontDetailOrderCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static org.jdeferred.DoneCallback of(FontDetail detail) {
        return new FontDetailOrderCallback(detail);
    }

    @Override
    public void onDone(Object result) {
        detail.onPayOrder((PayOrder) result);
    }
}
