package com.briletix.model.fonts.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Holds an activity, an order string and a handler so a worker thread can run
 * AlipayHelper.payInBackground. Instances come only from create, since the constructor is private.
 */
final class PayRunnable implements Runnable {
    private final Activity activity;
    private final String orderInfo;
    private final Handler handler;

    private PayRunnable(Activity activity, String orderInfo, Handler handler) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.handler = handler;
    }

    public static Runnable create(Activity activity, String orderInfo, Handler handler) {
        return new PayRunnable(activity, orderInfo, handler);
    }

    @Override
    public void run() {
        // Runs on the caller's thread, so starting it on the main thread would block it.
        AlipayHelper.payInBackground(activity, orderInfo, handler);
    }
}
