package com.briletix.font.activity;

import org.jdeferred.i;

/**
 * Forwards the value to FontDetail.onLoadFailure. It must be a Throwable.
 */
final class FontDetailLoadErrorCallback implements i {
    private final FontDetail detail;

    private FontDetailLoadErrorCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static i of(FontDetail detail) {
        return new FontDetailLoadErrorCallback(detail);
    }

    @Override
    public void a(Object result) {
        detail.onLoadFailure((Throwable) result);
    }
}
