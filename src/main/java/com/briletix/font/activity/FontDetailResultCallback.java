package com.briletix.font.activity;

import com.briletix.model.fonts.bean.StringFieldBean;

/**
 * Forwards the result to FontDetail.onOrderId. The value must be a StringFieldBean, or the cast
 * throws.
 */
final class FontDetailResultCallback implements org.jdeferred.DoneCallback {
    private final FontDetail detail;

    private FontDetailResultCallback(FontDetail detail) {
        this.detail = detail;
    }

    public static org.jdeferred.DoneCallback of(FontDetail detail) {
        return new FontDetailResultCallback(detail);
    }

    @Override
    public void onDone(Object result) {
        detail.onOrderId((StringFieldBean) result);
    }
}
