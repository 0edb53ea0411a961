/*
 * Shows toasts in two ways: showToast reuses one process-wide Toast and only swaps its text, while
 * showToastOnce makes a new Toast but drops a repeat of the last message within 2000 ms. INSTANCE
 * exposes chained setters for the shared Toast, and they do nothing until showToast has created
 * it.
 */
package com.briletix.font.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 统一下Toast显示
 */
public class Toaster {

    /**
     * 是否显示Toast
     */
    public static boolean enabled = true;

    public static Toaster INSTANCE = new Toaster();

    private Toast toast;
    private static long lastShowTime;
    private static String lastMessage;
    /**
     * 共享的Toast
     */
    private static Toast sharedToast;

    public Toaster setDuration(int lengthMillis) {
        if (toast != null) {
            toast.setDuration(lengthMillis);
        }

        return this;
    }

    public Toaster setGravity(int gravity) {
        if (toast != null) {
            toast.setGravity(gravity, 0, 0);
        }

        return this;
    }

    public Toaster setColors(int textColor, int backgroundColor) {
        if (toast != null) {
            TextView msg = (TextView) toast.getView().findViewById(
                    android.R.id.message);
            msg.setBackgroundColor(backgroundColor);
            msg.setTextColor(textColor);
        }

        return this;
    }

    public Toaster setStyle(int textColor, int backgroundResId) {
        if (toast != null) {
            View view = toast.getView();
            TextView msg = (TextView) view.findViewById(android.R.id.message);
            msg.setBackgroundResource(backgroundResId);
            view.setBackgroundColor(Color.TRANSPARENT);
            msg.setTextColor(textColor);
        }

        return this;
    }

    public Toaster show() {
        if (toast != null) {
            toast.show();
        }
        return this;
    }

    public static void showToast(Context context, String msg)
    {
        if (sharedToast == null)
        {
            // The Toast is built from the first caller's context and kept in a static field, so
            // later calls only change its text. With enabled false, the text still updates but
            // nothing shows.
            sharedToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            // The builder methods of INSTANCE act on this shared toast.
            INSTANCE.toast = sharedToast;
        }
        sharedToast.setText(msg);
        if (enabled)
        {
            sharedToast.show();
        }
    }


    public static void showToastOnce(Context context, String msg, int time){
        if(!msg.equals(lastMessage)){
            Toast.makeText(context,msg,time).show();
            lastShowTime = System.currentTimeMillis();
        }else {
            // A repeated message shows only when more than 2000 ms have passed since it was last
            // shown: shown at 0, a repeat at 1500 is dropped, and a repeat at 2100 shows. msg must
            // not be null, and enabled is not consulted.
            if((System.currentTimeMillis()-lastShowTime)>2000){
                Toast.makeText(context,msg,time).show();
                lastShowTime = System.currentTimeMillis();
            }
        }
        lastMessage = msg;
    }


}
