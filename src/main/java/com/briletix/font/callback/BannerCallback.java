/*
 * Result callback that adds a method receiving the loaded list of Banner items.
 */
package com.briletix.font.callback;

import com.briletix.font.bean.Banner;
import com.briletix.model.fonts.callback.ResultCallback;

import java.util.List;

public interface BannerCallback extends ResultCallback {
    void onBannersLoaded(List<Banner> bannerList);
}
