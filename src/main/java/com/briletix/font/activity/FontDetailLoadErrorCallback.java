package com.briletix.font.activity;

import org.jdeferred.FailCallback;

/**
 * Forwards the value to FontDetail.onLoadFailure. It must be a Throwable.
 */
final class FontDetailLoadErrorCallback implements FailCallback {
    private final FontDetail detail;

    private FontDetailLoadErrorCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static FailCallback of(FontDetail detail) {
        return new FontDetailLoadErrorCallback(detail);
    }

    @Override
    public void onFail(Object result) {
        detail.onLoadFailure((Throwable) result);
    }
}
