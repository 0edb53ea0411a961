/*
 * Single-method callback, fontInstalled, that takes a list position as an int.
 */
package com.briletix.font.callback;

/**
 * Description:anzhuang
 */
public interface FontInstallCallBack {

    void fontInstalled(int position);
}
