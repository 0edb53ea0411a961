/*
 * Tells a listener when an action begins and when it ends.
 */
package com.briletix.model.fonts.callback;

public interface ActionCallback {
    public void onStart();
    public void onFinish();
}
