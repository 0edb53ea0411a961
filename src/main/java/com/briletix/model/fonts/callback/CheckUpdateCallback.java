package com.briletix.model.fonts.callback;

/**
 * 检测更新回调
 */

public interface CheckUpdateCallback {

    /**
     * 检测到最新版本了
     */
    void isMostUpdate();

    /**
     * 检测到有新版本
     */
    void hasUpdate();
}
