/*
 * Receives an integer install-state code; InstalledBroadcastReciver sends 1 or 2.
 */
package com.briletix.font.callback;

/**
 * 安装应用回调
 */
public interface InstallCallback {
    void onInstallState(int type);
}
