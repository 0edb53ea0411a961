/*
 * Generic list result callback; errors come through the inherited onFailure method.
 */
package com.briletix.model.fonts.callback;

import java.util.List;

public interface FindCompanyBeansCallback<T> extends BaseCallback {
    void onSuccess(List<T> list);
}
