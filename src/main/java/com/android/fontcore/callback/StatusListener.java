/*
 * Callback contract for a completion signal and text messages.
 */
package com.android.fontcore.callback;

public interface StatusListener {
    void onFinished();

    void onMessage(String message);

}
