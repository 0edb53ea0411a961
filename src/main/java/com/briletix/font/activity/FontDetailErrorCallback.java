/*
 * Adapts a jdeferred failure into a call to FontDetail.onOrderError with the same Throwable; the
 * private constructor leaves the static of factory as the only way to build one.
 */
package com.briletix.font.activity;

import org.jdeferred.FailCallback;

/**
 * Forwards the value to FontDetail.onOrderError.
 */
final class FontDetailErrorCallback implements FailCallback<Throwable> {
    private final FontDetail detail;

    private FontDetailErrorCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static FailCallback<Throwable> of(FontDetail detail) {
        return new FontDetailErrorCallback(detail);
    }

    @Override
    public void onFail(Throwable result) {
        detail.onOrderError(result);
    }
}
