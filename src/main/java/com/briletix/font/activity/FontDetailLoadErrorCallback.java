/*
 * Adapts a jdeferred failure into a call to FontDetail.onLoadFailure with the same Throwable; the
 * private constructor leaves the static of factory as the only way to create an instance.
 */
package com.briletix.font.activity;

import org.jdeferred.FailCallback;

/**
 * Forwards the value to FontDetail.onLoadFailure.
 */
final class FontDetailLoadErrorCallback implements FailCallback<Throwable> {
    private final FontDetail detail;

    private FontDetailLoadErrorCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static FailCallback<Throwable> of(FontDetail detail) {
        return new FontDetailLoadErrorCallback(detail);
    }

    @Override
    public void onFail(Throwable result) {
        detail.onLoadFailure(result);
    }
}
