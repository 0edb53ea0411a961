/*
 * Delivers a list of T on success; failures arrive through the inherited onFailure.
 */
package com.briletix.model.fonts.callback;

import java.util.List;

/**
 * 查询评论回调
 */

public interface FindCommentCallback<T> extends BaseCallback {

    void onSuccess(List<T> list);
}
