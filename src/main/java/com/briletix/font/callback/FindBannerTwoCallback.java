/*
 * Delivers the BannerTwo list from getAllBanner; failures arrive through the inherited onFailure.
 */
package com.briletix.font.callback;

import com.briletix.font.bean.BannerTwo;
import com.briletix.model.fonts.callback.BaseCallback;

import java.util.List;

/**
 * 轮播图链接查找回调
 */

public interface FindBannerTwoCallback extends BaseCallback {

    void onSuccess(List<BannerTwo> list);
}
