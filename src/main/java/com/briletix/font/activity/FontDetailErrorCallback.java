package com.briletix.font.activity;

import org.jdeferred.i;

/**
 * Forwards the value to FontDetail.onOrderError. It must be a Throwable.
 */
final class FontDetailErrorCallback implements i {
    private final FontDetail detail;

    private FontDetailErrorCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static i of(FontDetail detail) {
        return new FontDetailErrorCallback(detail);
    }

    @Override
    public void a(Object result) {
        detail.onOrderError((Throwable) result);
    }
}
