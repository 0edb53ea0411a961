package com.briletix.font.activity;

import org.jdeferred.FailCallback;

/**
 * Forwards the value to FontDetail.onOrderError. It must be a Throwable.
 */
final class FontDetailErrorCallback implements FailCallback {
    private final FontDetail detail;

    private FontDetailErrorCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static FailCallback of(FontDetail detail) {
        return new FontDetailErrorCallback(detail);
    }

    @Override
    public void onFail(Object result) {
        detail.onOrderError((Throwable) result);
    }
}
