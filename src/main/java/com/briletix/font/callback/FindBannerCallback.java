/*
 * Delivers a found list of Banner; failure reporting comes from BaseCallback.
 */
package com.briletix.font.callback;

import com.briletix.font.bean.Banner;
import com.briletix.model.fonts.callback.BaseCallback;

import java.util.List;

public interface FindBannerCallback extends BaseCallback {

    void onSuccess(List<Banner> lists);
}
