/*
 * Adapts a resolved jdeferred promise of StringFieldBean into a call to FontDetail.onOrderId with
 * that result; the constructor is private, so instances come only from the static of factory.
 */
package com.briletix.font.activity;

import com.briletix.model.fonts.bean.StringFieldBean;

/**
 * Forwards the result to FontDetail.onOrderId.
 */
final class FontDetailResultCallback implements org.jdeferred.DoneCallback<StringFieldBean> {
    private final FontDetail detail;

    private FontDetailResultCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static org.jdeferred.DoneCallback<StringFieldBean> of(FontDetail detail) {
        return new FontDetailResultCallback(detail);
    }

    @Override
    public void onDone(StringFieldBean result) {
        detail.onOrderId(result);
    }
}
